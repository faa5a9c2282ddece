/*
 * Holds one page of series items with its paginator; a missing items field decodes to null, but
 * paginator is required.
 */
package com.eltedor.domashniy.data.dto.newVideos

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class SeriesPaginationResponse(
    val items: List<SeriesItemDto>? = null,
    val paginator: PaginationDto
)
