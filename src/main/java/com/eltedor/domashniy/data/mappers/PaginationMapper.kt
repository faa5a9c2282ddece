/*
 * Copies the pagination fields one to one from the DTO into PaginationItem, with no defaults
 * applied.
 */
package com.eltedor.domashniy.data.mappers

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import com.eltedor.domashniy.models.PaginationItem

fun PaginationDto.mapToUiModel(): PaginationItem = PaginationItem(
    totalPage = totalPage,
    currentPage = currentPage,
    limit = limit,
    totalCount = totalCount
)
