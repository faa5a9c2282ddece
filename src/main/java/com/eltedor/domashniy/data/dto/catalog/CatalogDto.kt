/*
 * Serializable catalog page that holds a list of item DTOs plus its pagination details.
 */
package com.eltedor.domashniy.data.dto.catalog

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class CatalogDto(
    val items: List<CatalogItemDto>,
    val paginator: PaginationDto,
)
