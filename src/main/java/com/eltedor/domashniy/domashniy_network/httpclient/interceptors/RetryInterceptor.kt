package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import io.sentry.android.core.SentryLogcatAdapter
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = processChain(chain)

    /**
     * Processes the chain by proceeding with the request and checking if a retry is needed based on the response.
     *
     * @param chain The Interceptor.Chain to handle the request and response.
     * @return The response from the server.
     */
    private fun processChain(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val retryDelay = getRetryDelay(response.headers)

        return when {
            // Only a 503 with a numeric, nonzero Retry-After is retried. The value is in seconds,
            // so 5 sleeps 5000 ms. Retries go on while the server keeps answering this way.
            response.code == 503 && retryDelay != 0L -> {
                // The previous response must be released before the request is sent again
                response.close()
                // Blocks the calling thread for the whole delay.
                Thread.sleep(retryDelay * 1000)
                processChain(chain)
            }

            else -> response
        }
    }

    /**
     * Extracts the retry delay from the response headers if present.
     *
     * @param headers The response headers.
     * @return The delay in seconds, or 0 if not found.
     */
    private fun getRetryDelay(headers: Headers): Long {
        val retryAfterHeaderName = headers.names().firstOrNull {
            it.lowercase() == HEADER_RETRY_AFTER
        }

        return if (retryAfterHeaderName != null) {
            try {
                // Only a plain number of seconds is understood. An HTTP-date value fails toLong,
                // is reported, and yields 0, which means no retry.
                headers[retryAfterHeaderName]?.toLong() ?: 0L
            } catch (ex: Exception) {
                SentryLogcatAdapter.e(TAG, ex.message ?: "Error during retry delay parsing", ex)
                0L
            }
        } else {
            0L
        }
    }

    companion object {
        private const val TAG = "RetryInterceptor"
        private const val HEADER_RETRY_AFTER = "retry-after"
    }
}
