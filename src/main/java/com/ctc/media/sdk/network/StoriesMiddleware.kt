package com.ctc.media.sdk.network

import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import kotlinx.serialization.KSerializer

/**
 * Steps a host of the network adds around each request:
 * - requestBarrier runs before the request is sent and may suspend it;
 * - headers adds headers, given the request body serializer and whether the user's token is needed;
 * - validateResponse sees the raw body and status and throws to fail the request;
 * - recover gets the failure; when it returns, the request is sent once more, when it throws, the
 *   request fails with that error.
 */
class StoriesMiddleware {
    internal val barriers = mutableListOf<suspend (StoriesOperation<*>, Int) -> Unit>()
    internal val validators = mutableListOf<suspend (StoriesResponse<String>) -> Unit>()
    internal val headerProviders = mutableListOf<suspend (KSerializer<*>, Boolean) -> Map<String, String>>()
    internal val recovers = mutableListOf<suspend (Throwable, StoriesOperation<*>) -> Unit>()

    fun requestBarrier(block: suspend (operation: StoriesOperation<*>, attempt: Int) -> Unit) {
        barriers += block
    }

    fun validateResponse(block: suspend (response: StoriesResponse<String>) -> Unit) {
        validators += block
    }

    fun headers(block: suspend (requestSerializer: KSerializer<*>, requiredAppToken: Boolean) -> Map<String, String>) {
        headerProviders += block
    }

    fun recover(block: suspend (error: Throwable, operation: StoriesOperation<*>) -> Unit) {
        recovers += block
    }
}
