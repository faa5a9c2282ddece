/*
 * Serializable page of project series items, bundled with the paginator data returned alongside
 * them.
 */
package com.eltedor.domashniy.data.dto.project

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class ProjectSeriesPaginationItemDto(
    val items: List<ProjectSeriesItemDto>,
    val paginator: PaginationDto
)
