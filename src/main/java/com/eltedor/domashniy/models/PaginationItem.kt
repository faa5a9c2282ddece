/*
 * Pagination values as a plain data class; Empty supplies an all-zero page state as a shared
 * default value.
 */
package com.eltedor.domashniy.models

import com.eltedor.domashniy.data.dto.pagination.Pagination

data class PaginationItem(
    override val totalPage: Int,
    override val currentPage: Int,
    override val limit: Int,
    override val totalCount: Int,
): Pagination {
    companion object {
        val Empty: PaginationItem = PaginationItem(0, 0, 0, 0)
    }
}
