/*
 * Reads, adds and removes project favorites through UserApi.
 */
package com.eltedor.domashniy.data.dataSourceImpl

import com.eltedor.domashniy.data.api.user.UserApi
import com.eltedor.domashniy.data.dto.favorite.FavoritesResponse

class FavoritesDataSource(
    private val api: UserApi
) {
    suspend fun getFavorites(page: Int): FavoritesResponse =
        api.getFavorites(page)

    /**
     * Any value the delete and add calls return is discarded, so a failure reaches the caller only
     * as a thrown exception.
     */
    suspend fun deleteFavorite(projectId: String) {
        api.deleteFavorite(projectId)
    }

    suspend fun addFavorite(projectId: String) {
        api.addFavorite(projectId)
    }
}
