/*
 * In-memory queue guarded by a coroutine mutex, so enqueue and drain never interleave.
 */
package com.eltedor.domashniy.domain.postauth

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PostAuthActionQueueImpl : PostAuthActionQueue {
    private val mutex = Mutex()
    private val pendingActions = mutableListOf<PostAuthAction>()

    override suspend fun enqueue(action: PostAuthAction) {
        // Favorite requests with a blank project id are discarded without being queued.
        if (action is PostAuthAction.AddProjectToFavorites && action.projectId.isBlank()) {
            return
        }

        mutex.withLock {
            // an already queued equal action is moved to the end
            pendingActions.remove(action)
            pendingActions += action
        }
    }

    override suspend fun drain(): List<PostAuthAction> =
        mutex.withLock {
            // A copy is returned before clearing, so callers never see the list emptied under
            // them.
            val drainedActions = pendingActions.toList()
            pendingActions.clear()
            drainedActions
        }
}
