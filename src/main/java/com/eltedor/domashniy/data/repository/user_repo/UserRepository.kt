/*
 * Declares suspending user actions on projects: hiding a track, paging through favourites, and
 * adding or removing a favourite by project id.
 */
package com.eltedor.domashniy.data.repository.user_repo

import com.eltedor.domashniy.data.dto.favorite.FavoritesResponse

interface UserRepository {
    suspend fun hideTrack(projectId: String)
    suspend fun getFavorites(page: Int): FavoritesResponse
    suspend fun addFavorite(projectId: String)
    suspend fun deleteFavorite(projectId: String)
}
