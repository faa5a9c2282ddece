/*
 * Turns each encoded %3F in a request URL back into a literal ?, so the text after it parses as a
 * query.
 */
package com.eltedor.domashniy.domashniy_network.httpclient.interceptors

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class ReplaceInteceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // For example, /a%3Fb=1 becomes /a?b=1; if the result fails to parse, the original URL is
        // kept.
        val url = request.url.toString().replace("%3F", "?").toHttpUrlOrNull()

        val newRequest = request.newBuilder()
            .url(url ?: request.url)
            .build()

        return chain.proceed(newRequest)
    }
}
