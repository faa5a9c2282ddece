/*
 * Suspending contract for collecting actions and later taking them all at once.
 */
package com.eltedor.domashniy.domain.postauth

interface PostAuthActionQueue {
    suspend fun enqueue(action: PostAuthAction)

    suspend fun drain(): List<PostAuthAction>
}
