package com.ctc.media.sdk.network.resources

import com.ctc.media.sdk.auth.repository.UnitSerializer
import com.ctc.media.sdk.network.StoriesNetwork
import io.ktor.http.HttpMethod
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.KSerializer

/**
 * One request to the SDK server. The endpoint is relative to the environment's base URL; null
 * parameters are not sent. Endpoints under private/ carry the user's token.
 */
class StoriesOperation<T>(
    val network: StoriesNetwork,
    val method: HttpMethod,
    val endpoint: String,
    val parameters: Map<String, String?> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val body: Any? = null,
    val requestSerializer: () -> KSerializer<*> = { UnitSerializer },
    val responseSerializer: () -> KSerializer<T>,
) {
    val requiredAppToken: Boolean
        get() = endpoint.startsWith("private/")

    /**
     * Failures, including the middleware's errors, come back inside the Result; cancellation is rethrown.
     */
    suspend fun run(): Result<StoriesResponse<T>> = runCatching { network.execute(this) }
        .onFailure { if (it is CancellationException) throw it }
}
