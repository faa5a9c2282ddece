package ru.valvoro.tvis.network

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

/** An answer: its status (408 when the request timed out) and body. */
class HttpResult(val code: Int, val body: String)

/** The requests of interactive adverts: VAST documents and tracking URLs. */
internal object NetworkManager {
    private const val HTTP_STATUS_CODE_TIMEOUT = 408
    private const val TIMEOUT_SEC = 5L

    private val client = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SEC, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SEC, TimeUnit.SECONDS)
        .build()

    /** GETs the URL (over https when [forceHttps]); a timeout answers 408, other failures throw. */
    suspend fun getData(url: String, forceHttps: Boolean, userAgent: String): Deferred<HttpResult> = coroutineScope {
        async(Dispatchers.IO) {
            try {
                client.newCall(request(url, forceHttps, userAgent)).execute().use {
                    HttpResult(it.code, it.body?.string().orEmpty())
                }
            } catch (e: InterruptedIOException) {
                HttpResult(HTTP_STATUS_CODE_TIMEOUT, "")
            }
        }
    }

    /** Calls a tracking URL; its answer does not matter. */
    fun touch(url: String, forceHttps: Boolean, userAgent: String) {
        try {
            client.newCall(request(url, forceHttps, userAgent)).execute().close()
        } catch (e: Exception) {
            android.util.Log.e("TVIS", "Tracking request failed: ${url.substringBefore('?')}", e)
        }
    }

    private fun request(url: String, forceHttps: Boolean, userAgent: String) = Request.Builder()
        .url(if (forceHttps) url.replaceFirst(Regex("^http://"), "https://") else url)
        .apply { if (userAgent.isNotEmpty()) header("User-Agent", userAgent) }
        .build()
}
