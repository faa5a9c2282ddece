/*
 * Lets the host call the SDK server through the SDK's own network and middleware. request wraps
 * the call in a StoriesOperation, runs it, and keeps only the decoded body, or the failure, in a
 * Result.
 */
package com.ctc.media.sdk.network

import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.KSerializer

/**
 * Lets the host call the SDK's server through the SDK's network, with its token and middleware.
 */
interface SDKApiClient {
    suspend fun <T> request(
        method: HttpMethod,
        endpoint: String,
        responseSerializer: KSerializer<T>,
        parameters: Map<String, String?> = emptyMap(),
    ): Result<T>
}

class ApiClient(
    private val storiesNetwork: StoriesNetwork,
) : SDKApiClient {
    /**
     * run rethrows cancellation. Every other failure stays in the Result, including the ApiError
     * for a non-2xx status.
     */
    override suspend fun <T> request(
        method: HttpMethod,
        endpoint: String,
        responseSerializer: KSerializer<T>,
        parameters: Map<String, String?>,
    ): Result<T> =
        StoriesOperation(storiesNetwork, method, endpoint, parameters, responseSerializer = { responseSerializer })
            .run()
            .map { it.value }
}
