package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import org.json.JSONObject

class PrettyJsonLoggingInterceptor : Interceptor {

    // Logger for custom logging of HTTP requests/responses
    private val logger = HttpLoggingInterceptor.Logger { message ->
        Platform.get().log(message, Platform.INFO, null)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Intercept the request and proceed with the chain
        val request = chain.request()
        val response = chain.proceed(request)

        // Get the response body
        val body = response.peekBody(Long.MAX_VALUE)
        // The peeked copy leaves the returned response readable. With Long.MAX_VALUE the whole
        // body is held in memory.
        val contentType = body.contentType()
        val bodyString = body.string()  // Read the body as string

        // Log the response information
        logger.log("Response from: ${request.url}")
        logger.log("Status code: ${response.code}")
        // Logs the request headers, not the response's, with Authorization masked.
        logger.log("Headers: ${request.headers.map { redactHeader(it) }.joinToString("\n")}")

        // Check if the response content type is JSON. If it is, prettify it. Otherwise, log the raw body.
        if (contentType?.subtype?.contains("json") == true) {
            try {
                val prettyJson = when {
                    // Indents by 4 spaces. Only the first character picks the parser, so a body
                    // with leading whitespace is logged as it stands.
                    bodyString.startsWith("{") -> JSONObject(bodyString).toString(4)  // Pretty print JSON object
                    bodyString.startsWith("[") -> JSONArray(bodyString).toString(4)  // Pretty print JSON array
                    else -> bodyString  // Neither object nor array, keep the original string
                }
                logger.log("Response body:\n$prettyJson")
            } catch (e: Exception) {
                // The content type claimed JSON but parsing failed, so the raw body is logged
                // instead.
                logger.log("Response body (not valid JSON):\n$bodyString")
            }
        } else {
            logger.log("Response body (non-JSON):\n$bodyString")
        }

        // Return the original response so that it can still be processed by other interceptors or app logic
        return response
    }

    /**
     * The name comparison ignores case, as HTTP header names do.
     */
    private fun redactHeader(header: Pair<String, String>): Pair<String, String> =
        if (header.first.equals("Authorization", ignoreCase = true)) header.first to "██" else header
}
