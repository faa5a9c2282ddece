/*
 * Implements the user repository by forwarding each call unchanged to one of two data sources:
 * hiding goes to the hide-track source, and all three favourite operations go to the favourites
 * source.
 */
package com.eltedor.domashniy.data.repository.user_repo.impl

import com.eltedor.domashniy.data.dataSourceImpl.FavoritesDataSource
import com.eltedor.domashniy.data.dataSourceImpl.HideTrackDataSource
import com.eltedor.domashniy.data.dto.favorite.FavoritesResponse
import com.eltedor.domashniy.data.repository.user_repo.UserRepository

internal class UserRepositoryImpl(
    private val hideTrackDataSource: HideTrackDataSource,
    private val favoritesDataSource: FavoritesDataSource,
) : UserRepository {

    /**
     * Returning the forwarded call compiles only because it yields Unit; exceptions from the data
     * source are not caught here and propagate to the caller.
     */
    override suspend fun hideTrack(projectId: String) {
        return hideTrackDataSource.hideTrack(projectId = projectId)
    }

    override suspend fun getFavorites(page: Int): FavoritesResponse {
        return favoritesDataSource.getFavorites(page = page)
    }

    override suspend fun addFavorite(projectId: String) {
        return favoritesDataSource.addFavorite(projectId = projectId)
    }

    override suspend fun deleteFavorite(projectId: String) {
        return favoritesDataSource.deleteFavorite(projectId = projectId)
    }
}
