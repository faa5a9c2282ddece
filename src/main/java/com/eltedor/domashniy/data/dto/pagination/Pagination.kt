/*
 * Read-only paging metadata shared by serializable responses such as PaginationDto.
 */
package com.eltedor.domashniy.data.dto.pagination

interface Pagination {
    val totalPage: Int
    val currentPage: Int
    val limit: Int
    val totalCount: Int
}
