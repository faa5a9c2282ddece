/*
 * Serializable page of favorite projects; both the item list and the paginator default to null
 * when absent.
 */
package com.eltedor.domashniy.data.dto.favorite

import com.eltedor.domashniy.data.dto.pagination.PaginationDto
import kotlinx.serialization.Serializable

@Serializable
data class FavoritesResponse(
    val items: List<FavoriteProjectDto>? = null,
    val paginator: PaginationDto? = null
)
