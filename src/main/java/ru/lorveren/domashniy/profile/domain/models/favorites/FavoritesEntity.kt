/*
 * One page of favorite projects together with its pagination state.
 */
package ru.lorveren.domashniy.profile.domain.models.favorites

import com.eltedor.domashniy.models.PaginationItem

data class FavoritesEntity(
    val items: List<FavoriteProject>,
    val paginator: PaginationItem
)
