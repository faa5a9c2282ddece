package com.eltedor.domashniy.data.dto.digest

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

/**
 * One page of a collection: its title and description with the page's projects.
 */
@Serializable
data class DigestDetailResponseDto(
    val title: String? = null,
    val description: String? = null,
    val items: List<DigestProjectItemDto>? = null,
    val paginator: PaginationDto,
)
