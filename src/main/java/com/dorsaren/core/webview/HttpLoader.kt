/*
 * Fetches URLs through OkHttp with caller-supplied headers, either blocking or suspending, and
 * adapts OkHttp responses to the engine's ResponseInternal. ManifestLoader takes the suspending
 * path and converts the result, leaving the response body open inside the returned stream, so
 * whoever reads that stream also has to close it.
 */
package com.dorsaren.core.webview

import com.dorsaren.core.internal.RequestInternal
import com.dorsaren.core.internal.ResponseInternal
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** GETs of segments and manifests with the player's headers. */
internal class HttpLoader(private val client: OkHttpClient) {

    /**
     * Blocks the calling thread and throws IOException on network failure; the caller owns the
     * returned Response and must close it.
     */
    fun load(url: String, headers: Map<String, String>): Response = client.newCall(request(url, headers)).execute()

    /** The same request, waiting without blocking; cancelling the coroutine cancels the call. */
    suspend fun loadAsync(url: String, headers: Map<String, String>): Response =
        suspendCancellableCoroutine { continuation ->
            val call = client.newCall(request(url, headers))
            // Registered before enqueue, so cancelling the coroutine at any point also cancels the
            // OkHttp call.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                // If the coroutine was cancelled before this resume took effect, the
                // onCancellation lambda closes the response so its connection is released.
                override fun onResponse(call: Call, response: Response) =
                    continuation.resume(response) { response.close() }
            })
        }

    private fun request(url: String, headers: Map<String, String>) =
        Request.Builder().url(url).apply { headers.forEach { (name, value) -> header(name, value) } }.build()
}

/** Manifests are loaded from their origin as they are. */
internal class ManifestLoader(private val httpLoader: HttpLoader) {

    suspend fun loadManifest(request: RequestInternal): ResponseInternal =
        httpLoader.loadAsync(request.uri.toString(), request.headers).toResponseInternal()
}

/**
 * Without a body the content length is -1 and the stream is empty, never null.
 */
internal fun Response.toResponseInternal(): ResponseInternal {
    val body = body
    return ResponseInternal(
        code = code,
        message = message,
        headers = headers.toMultimap(),
        contentLength = body?.contentLength() ?: -1L,
        stream = body?.byteStream() ?: java.io.ByteArrayInputStream(ByteArray(0)),
    )
}
