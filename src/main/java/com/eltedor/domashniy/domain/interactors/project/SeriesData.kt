/*
 * Holds one page of series items along with its PaginationDto.
 */
package com.eltedor.domashniy.domain.interactors.project

import com.eltedor.domashniy.data.dto.pagination.PaginationDto

interface SeriesData {
    val paginator: PaginationDto
    val items: List<SeriesItem>
}
