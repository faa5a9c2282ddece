/*
 * Bridges Retrofit's callback-based Call to coroutines. Three variants differ in what they return
 * and in cancellation: await yields the body, awaitResponse the whole Response, and
 * awaitResponseCancellable also cancels the call when the coroutine is cancelled. All three turn a
 * non-2xx status into HttpRequestException with that code and map a socket timeout to 504 and an
 * unknown host to 404.
 */
package ru.welsavia.channelone.tv1player.util

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Codes used for network failures that never produced a response, so callers see a DNS failure
 * like an HTTP 404 and a timeout like a 504.
 */
const val HOST_NOT_FOUND = 404
const val TIMEOUT_GATEWAY = 504

internal suspend fun <T> Call<T>.await(): T {
    return suspendCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    // A successful response can carry no body, for example a 204, which ends in a
                    // plain Exception rather than HttpRequestException.
                    response.body()?.let {
                        continuation.resume(it)
                    } ?: run {
                        continuation.resumeWithException(Exception("Empty data"))
                    }
                } else {
                    continuation.resumeWithException(HttpRequestException(response.code()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    continuation.resumeWithException(HttpRequestException(TIMEOUT_GATEWAY))
                } else if (t is UnknownHostException) {
                    continuation.resumeWithException(HttpRequestException(HOST_NOT_FOUND))
                } else {
                    continuation.resumeWithException(t)
                }
            }
        })
    }
}

/**
 * Built on suspendCoroutine, which ignores cancellation: the request keeps running and the caller
 * stays suspended until a callback fires. The body of a success may still be null.
 */
internal suspend fun <T> Call<T>.awaitResponse(): Response<T> {
    return suspendCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    continuation.resume(response)
                } else {
                    continuation.resumeWithException(HttpRequestException(response.code()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    continuation.resumeWithException(HttpRequestException(TIMEOUT_GATEWAY))
                } else if (t is UnknownHostException) {
                    continuation.resumeWithException(HttpRequestException(HOST_NOT_FOUND))
                } else {
                    continuation.resumeWithException(t)
                }
            }
        })
    }
}

internal suspend fun <T> Call<T>.awaitResponseCancellable(): Response<T> {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    continuation.resume(response)
                } else {
                    continuation.resumeWithException(HttpRequestException(response.code()))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    continuation.resumeWithException(HttpRequestException(TIMEOUT_GATEWAY))
                } else if (t is UnknownHostException) {
                    continuation.resumeWithException(HttpRequestException(HOST_NOT_FOUND))
                } else {
                    continuation.resumeWithException(t)
                }
            }
        })
        // Cancelling the Call makes Retrofit report onFailure; resuming an already cancelled
        // continuation is ignored, so no second result escapes. If the coroutine was cancelled
        // before this registration, the handler runs at once.
        continuation.invokeOnCancellation {
            cancel()
        }
    }
}
