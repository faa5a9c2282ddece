package com.ctc.media.sdk.network

import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse

/**
 * The SDK's HTTP layer. Middleware added later runs after the one added before it.
 */
interface StoriesNetwork {
    suspend fun <T> execute(operation: StoriesOperation<T>): StoriesResponse<T>

    fun addMiddleware(block: StoriesMiddleware.() -> Unit)
}
