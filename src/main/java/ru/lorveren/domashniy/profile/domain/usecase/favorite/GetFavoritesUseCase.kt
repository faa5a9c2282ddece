/*
 * Declares a paged stream of the user's favorite projects as domain models for the UI layer.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow

import ru.lorveren.domashniy.profile.domain.models.favorites.FavoriteProject

interface GetFavoritesUseCase {
    fun getFavorites(): Flow<PagingData<FavoriteProject>>
}
