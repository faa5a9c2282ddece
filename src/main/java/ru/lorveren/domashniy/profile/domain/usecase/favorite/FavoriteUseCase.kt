/*
 * Declares adding and removing a project favorite, each reporting failure through Result.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

interface FavoriteUseCase {
    suspend fun addFavorite(projectId: String): Result<Unit>

    suspend fun deleteFavorite(projectId: String): Result<Unit>
}
