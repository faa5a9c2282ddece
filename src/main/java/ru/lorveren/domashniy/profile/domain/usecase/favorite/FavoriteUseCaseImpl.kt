/*
 * Forwards favorite add and remove calls to UserRepository. Any exception thrown by the repository
 * becomes a failed Result instead of propagating to the caller.
 */
package ru.lorveren.domashniy.profile.domain.usecase.favorite

import com.eltedor.domashniy.data.repository.user_repo.UserRepository

class FavoriteUseCaseImpl(
    private val userRepository: UserRepository,
) : FavoriteUseCase {

    override suspend fun addFavorite(projectId: String): Result<Unit> =
        runCatching {
            userRepository.addFavorite(projectId)
            // Makes the block yield Unit whatever the repository call returns.
            Unit
        }

    override suspend fun deleteFavorite(projectId: String): Result<Unit> =
        runCatching {
            userRepository.deleteFavorite(projectId)
            Unit
        }
}
