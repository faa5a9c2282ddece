/*
 * Plain implementation of Pagination that carries total pages, current page, limit and total count
 * as given.
 */
package com.eltedor.domashniy.domain.models

import com.eltedor.domashniy.data.dto.pagination.Pagination

data class PaginationItem(
        override val totalPage: Int,
        override val currentPage: Int,
        override val limit: Int,
        override val totalCount: Int

) : Pagination
