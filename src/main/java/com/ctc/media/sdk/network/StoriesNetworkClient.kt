/*
 * Sends StoriesOperations over OkHttp and decodes their JSON answers. execute calls send, which
 * runs every middleware's barriers and header providers, performs the call on the IO dispatcher,
 * runs the validators, turns a non-2xx status into an ApiError and decodes the body. If send fails
 * with anything but cancellation and any recover step exists, all recover steps run and the
 * request is sent once more.
 */
package com.ctc.media.sdk.network

import com.ctc.media.sdk.network.resources.StoriesOperation
import com.ctc.media.sdk.network.resources.StoriesResponse
import io.ktor.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * StoriesNetwork over OkHttp. The base URL is asked for on every request. A status outside 2xx
 * fails the request with getApiError's error unless a validateResponse step throws first.
 */
class StoriesNetworkClient(
    private val baseUrlProvider: () -> String,
    private val httpClient: OkHttpClient = OkHttpClient(),
) : StoriesNetwork {

    /**
     * Callers on any thread share this list; it is read and written only under its own lock.
     */
    private val middlewares = mutableListOf<StoriesMiddleware>()

    override fun addMiddleware(block: StoriesMiddleware.() -> Unit) {
        synchronized(middlewares) { middlewares += StoriesMiddleware().apply(block) }
    }

    /**
     * A copy taken under the lock, so a running request iterates a fixed list even while
     * addMiddleware adds more.
     */
    private fun middlewares(): List<StoriesMiddleware> = synchronized(middlewares) { middlewares.toList() }

    override suspend fun <T> execute(operation: StoriesOperation<T>): StoriesResponse<T> =
        try {
            send(operation, attempt = 0)
        } catch (error: Throwable) {
            // Cancellation passes through untouched instead of being recovered and retried.
            if (error is kotlinx.coroutines.CancellationException) throw error
            val recovers = middlewares().flatMap { it.recovers }
            if (recovers.isEmpty()) throw error
            recovers.forEach { it(error, operation) }
            // Only one retry, with attempt 1; if it fails too, that error goes to the caller
            // without further recovery.
            send(operation, attempt = 1)
        }

    private suspend fun <T> send(operation: StoriesOperation<T>, attempt: Int): StoriesResponse<T> {
        val steps = middlewares()
        steps.forEach { step -> step.barriers.forEach { it(operation, attempt) } }

        val requestSerializer = operation.requestSerializer()
        val headers = buildMap {
            steps.forEach { step ->
                step.headerProviders.forEach { putAll(it(requestSerializer, operation.requiredAppToken)) }
            }
            // A later provider overwrites an earlier one's header of the same name, and the
            // operation's own headers overwrite them all.
            putAll(operation.headers)
        }
        val request = buildRequest(operation, requestSerializer, headers)

        val raw = withContext(Dispatchers.IO) {
            // The blocking call runs on the IO dispatcher. use closes the response, and a missing
            // body becomes an empty string.
            httpClient.newCall(request).execute().use { response ->
                StoriesResponse(response.body?.string().orEmpty(), response.code)
            }
        }
        // Validators run before the status check, so they can fail a non-2xx response with their
        // own error.
        steps.forEach { step -> step.validators.forEach { it(raw) } }
        getApiError(raw)?.let { throw it }

        // A blank 2xx body is decoded as an empty JSON object.
        val body = raw.value.ifBlank { "{}" }
        return StoriesResponse(json.decodeFromString(operation.responseSerializer(), body), raw.httpStatusCode)
    }

    private fun buildRequest(
        operation: StoriesOperation<*>,
        requestSerializer: KSerializer<*>,
        headers: Map<String, String>,
    ): Request {
        // Exactly one slash ends up between the parts: a base ending "api/" and endpoint "/v1/x"
        // join as "api/v1/x". An invalid URL throws here, and execute handles it like any other
        // failure.
        val url = (baseUrlProvider().trimEnd('/') + "/" + operation.endpoint.trimStart('/'))
            .toHttpUrl()
            .newBuilder()
            .apply {
                operation.parameters.forEach { (name, value) ->
                    if (value != null) addQueryParameter(name, value)
                }
            }
            .build()
        @Suppress("UNCHECKED_CAST")
        val body = operation.body?.let {
            json.encodeToString(requestSerializer as KSerializer<Any>, it).toRequestBody(JSON_TYPE)
        }
        // Without a body, GET and DELETE send none and other methods send "{}", because OkHttp
        // rejects a null body for methods such as POST.
        return Request.Builder()
            .url(url)
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .method(
                operation.method.value,
                body ?: if (operation.method == HttpMethod.Get || operation.method == HttpMethod.Delete) null
                else "{}".toRequestBody(JSON_TYPE)
            )
            .build()
    }

    private companion object {
        val JSON_TYPE = "application/json; charset=utf-8".toMediaType()
        /**
         * Unknown response fields are ignored and null properties are left out when encoding.
         * Nulls for non-null properties and unknown enum values fall back to their defaults.
         */
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
            coerceInputValues = true
        }
    }
}
