/*
 * Holds what the favorites screen renders: sign-in status, a paged stream of favorite projects,
 * and any error.
 */
package ru.lorveren.domashniy.profile.presentation.screens.favorites.models

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import ru.lorveren.domashniy.profile.domain.models.favorites.FavoriteProject

data class FavoritesScreenState(
    val isAuthorized: Boolean = false,
    val projectsList: Flow<PagingData<FavoriteProject>> = emptyFlow(),
    val error: Throwable? = null,
)
