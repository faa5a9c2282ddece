/*
 * Empties the action queue with one drain and replays the actions in queue order; adding a
 * favorite publishes to the event bus only when the use case reports success.
 */
package com.eltedor.domashniy.domain.postauth

import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

class PostAuthActionProcessor(
    private val postAuthActionQueue: PostAuthActionQueue,
    private val favoriteUseCase: FavoriteUseCase,
    private val favoriteEventBus: FavoriteEventBus,
) {
    suspend fun processPendingActions() {
        postAuthActionQueue.drain().forEach { action ->
            when (action) {
                is PostAuthAction.AddProjectToFavorites -> addProjectToFavorites(action.projectId)
            }
        }
    }

    private suspend fun addProjectToFavorites(projectId: String) {
        val result = favoriteUseCase.addFavorite(projectId)
        // A failed add is dropped: drain already removed the action and nothing re-enqueues it, so
        // it is never retried.
        if (result.isSuccess) {
            favoriteEventBus.publish(projectId, true)
        }
    }
}
