/*
 * Serializable page of series items with its paginator; lacking defaults, both fields must appear
 * in input.
 */
package com.eltedor.domashniy.data.dto.project

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class ProjectSeriesPaginationDto(
    val items: List<ProjectSeriesItemDto>,
    val paginator: PaginationDto,
)
