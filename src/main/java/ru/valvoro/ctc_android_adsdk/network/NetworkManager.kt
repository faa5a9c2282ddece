/*
 * Sends ad and tracking GET requests through one shared OkHttp client whose DNS lookups are capped
 * by the connect timeout. getData and touch both default the client settings, reject hosts that
 * match none of the allowed domain masks, optionally force https, then send the request with the
 * configured user agent and report the outcome through a caller callback. getData hands back the
 * body, falling back to an empty nobanner document, while error runs touch over a list of error
 * URLs and posts a TrackingFailed event for each failure. The DNS lookup reads connectionTimeouts
 * on every call, but the client builder reads it only once, when the object is initialized.
 */
package ru.valvoro.ctc_android_adsdk.network

import android.net.Uri

import io.sentry.android.core.SentryLogcatAdapter

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request

import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.models.HttpClientSettings

import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.entries.ConnectionTimeouts
import tv.valvoro.ads.listeners.AdProcessingEvent
import tv.valvoro.ads.utils.AdCounter
import tv.valvoro.ads.utils.HttpException

internal object NetworkManager {

    const val HTTP_STATUS_CODE_FORBIDDEN = 403
    private const val USER_AGENT_HEADER = "User-Agent"
    /**
     * Reassigning this later changes only the DNS lookup bound; the client's write, read and
     * connect timeouts were fixed when it was built.
     */
    var connectionTimeouts: ConnectionTimeouts = ConnectionTimeouts()

    // Resolves the host on a separate thread so the lookup is bounded by the connect timeout
    private val DNS = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            // A fresh single-thread executor is created for each lookup, and the finally block
            // shuts it down so the thread does not outlive the call.
            val executor = Executors.newSingleThreadExecutor()
            val future = executor.submit(Callable { InetAddress.getAllByName(hostname).toList() })
            return try {
                // Waits at most connectTimeoutMs; with 5000, a lookup still running after five
                // seconds ends in the TimeoutException branch.
                future[connectionTimeouts.connectTimeoutMs, TimeUnit.MILLISECONDS]
            } catch (e: UnknownHostException) {
                emptyList()
            } catch (e: TimeoutException) {
                // cancel(true) interrupts the lookup thread if it is still running.
                if (!(future.isCancelled && future.isDone)) { future.cancel(true)}
                emptyList()
            } catch (e: Exception) {
                // Any other failure also yields an empty address list instead of propagating.
                emptyList()
            } finally {
                executor.shutdown()
            }
        }
    }

    private val client = OkHttpClient.Builder()
        .dns(DNS)
        .writeTimeout(connectionTimeouts.writeTimeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(connectionTimeouts.readTimeoutMs, TimeUnit.MILLISECONDS)
        .connectTimeout(connectionTimeouts.connectTimeoutMs, TimeUnit.MILLISECONDS)
        .build()

    /**
     * getData returns this in place of an empty result, so its callers always receive an XML
     * document.
     */
    private const val NO_BANNER_DATA = "<?xml version=\"1.0\"?><nobanner></nobanner>"

    /**
     * An empty list allows every host; otherwise the host must fully match at least one mask, e.g.
     * "*.example.com" allows "ads.example.com" but not "example.com", because the star needs at
     * least one character.
     */
    fun String.isDomainAllowed(allowedAdvertDomains: List<String>): Boolean {
        if (allowedAdvertDomains.isEmpty()) {
            return true
        } else {
            for (domain in allowedAdvertDomains) {
                val isAllowed = domain.escapeDomainMask().containsMatchIn(this)
                if (isAllowed) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Dots become literal, each star becomes ".+", and the pattern is anchored at both ends; other
     * regex metacharacters in a mask stay unescaped.
     */
    private fun String.escapeDomainMask(): Regex {
        return this
            .replace(".", "\\.")
            .replace("*", ".+")
            .toRegex()
            .let { "^$it$".toRegex() }
    }

    /**
     * async runs inside coroutineScope, which waits for its children, so the returned Deferred is
     * already complete and the blocking execute runs on the caller's dispatcher.
     */
    suspend fun getData(
        urlStr: String,
        httpClientSettings: HttpClientSettings?,
        responseResult: (String, Int, Throwable?) -> Unit
    ): Deferred<String> {
        return coroutineScope {
            async {
                var result = ""
                val settings = httpClientSettings ?: HttpClientSettings()
                val useHttps = settings.useHttps
                val userAgent = settings.httpUserAgent

                // An empty URL skips the request and the callback entirely and yields
                // NO_BANNER_DATA.
                if (urlStr.isNotEmpty()) try {
                    val uri = Uri.parse(urlStr)
                    // A null host is checked as an empty string, which passes only when the allow
                    // list is empty.
                    if (!uri.host.orEmpty().isDomainAllowed(settings.httpAdvertDomains)) {
                        responseResult(
                            result,
                            HTTP_STATUS_CODE_FORBIDDEN,
                            HttpException(HTTP_STATUS_CODE_FORBIDDEN, "Forbidden url: ${uri.host}")
                        )
                    } else {
                        val apiUrl = urlStr
                        val url = if (useHttps) {
                            apiUrl.toHttpsScheme()
                        } else {
                            apiUrl
                        }

                        val request = Request.Builder()
                            .url(url)
                            .header(USER_AGENT_HEADER, userAgent)
                            .build()

                        try {
                            val response = client.newCall(request).execute()
                            // Shadows the request URL with the part before the query, so error
                            // messages carry no query parameters.
                            val url = url.substringBefore("?")
                            val body = response.body?.string() ?: ""
                            // 4xx and 5xx bodies are still returned but come with an
                            // HttpException; e.g. a 404 with body "x" calls back with ("x", 404,
                            // exception) and yields "x".
                            result = when (response.code) {
                                in 400..599 -> {
                                    responseResult(
                                        body,
                                        response.code,
                                        HttpException(response.code, "url: $url")
                                    )
                                    body
                                }

                                else -> {
                                    responseResult(
                                        body,
                                        response.code,
                                        null
                                    )
                                    body
                                }
                            }
                        } catch (e: Exception) {
                            // Both catch blocks report the failure to the callback, so the caller
                            // sees each error exactly once.
                            SentryLogcatAdapter.e("REQUEST_EXCEPTION", "$e")
                            responseResult("", e.usedStatusCode(), e)
                            result = ""
                        }
                    }

                } catch (e: Exception) {
                    SentryLogcatAdapter.e("REQUEST_EXCEPTION", "$e")
                    responseResult(result, e.usedStatusCode(), e)
                }

                // A failed request and an empty body both end up as NO_BANNER_DATA.
                if (result.isEmpty()) {
                    result = NO_BANNER_DATA
                }

                return@async result
            }
        }
    }

    /**
     * Вызов трекинговых URL. Например, на вьюшаблность.
     * @param uri - url трекинга.
     * @param clientSettings - настройки клиента
     * @param responseResult - функция отлавливающая ошибки. localUrl - урл из параметра uri, statusCode - http код ошибки,
     * exception - Отловленная ошибка.
     */
    suspend fun touch(
        uri: Uri,
        clientSettings: HttpClientSettings?,
        responseResult: ((isSuccess: Boolean, localUrl: String, statusCode: Int, exception: Throwable?) -> Unit)? = null
    ) {
        val httpClientSettings = clientSettings ?: HttpClientSettings()
        val useHttps = httpClientSettings.useHttps
        val userAgent = httpClientSettings.httpUserAgent
        val allowedAdvertDomains = httpClientSettings.httpAdvertDomains

        // An empty Uri returns silently without calling responseResult.
        if (uri == Uri.EMPTY) {
            return
        }
        val host = uri.host
        // Unlike getData, a null host skips the domain check and the request is still sent.
        if (host != null && !host.isDomainAllowed(allowedAdvertDomains)) {
            responseResult?.invoke(
                false,
                uri.toString(),
                HTTP_STATUS_CODE_FORBIDDEN,
                HttpException(HTTP_STATUS_CODE_FORBIDDEN, "Forbidden url: ${uri.host}")
            )
            return
        }
        val url = if (useHttps) {
            uri.toString().toHttpsScheme()
        } else {
            uri.toString()
        }

        try {
            val request = Request.Builder()
                .url(url)
                .header(USER_AGENT_HEADER, userAgent)
                .build()
            // use closes the response once its code is read; the body is never consumed.
            client.newCall(request = request).execute().use { response ->
                val validatedUrl = url.split("?")[0]

                // Any code outside 400..599, including redirects left unfollowed, counts as
                // success.
                if (response.code in 400..599) {
                    responseResult?.invoke(false, validatedUrl, response.code, HttpException(response.code, "url: $validatedUrl"))
                } else {
                    responseResult?.invoke(true, validatedUrl, response.code, null)
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("REQUEST_EXCEPTION", "Request error for uri: $uri\n${e.message}")
            // The callback gets the URL without its query, matching the success path.
            responseResult?.invoke(false, url.split("?")[0], e.usedStatusCode(), e)
        }
    }

    /**
     * Вызов трекинговых URL для ошибок.
     * @property errorUrls Список URL-адресов ошибок для трекинга.
     */
    suspend fun error(errorUrls: List<String>, settings: VastSettings?, requestNum: Int) = withContext(Dispatchers.IO) {
        // Touches run one after another in list order on Dispatchers.IO, each waiting for the
        // previous request to finish.
        errorUrls.map {
            Uri.parse(it)
        }.forEach { uri ->
            touch(
                uri,
                settings?.httpClientSettings,
            ) { isSuccess, originUrl, statusCode, exception ->
                // если трекер отвалился приходим сюда
                if (!isSuccess) {
                    // Only failures are posted, and nothing is posted when settings is null;
                    // sentCnt is read from AdCounter when the failure is reported.
                    settings?.adProcessingEventBus?.post(
                        AdProcessingEvent.TrackingFailed(
                            AdData(
                                errorUrl = originUrl,
                                errorCode = statusCode,
                                requestId = requestNum,
                                sentCnt = AdCounter.getPlayAdCount()
                            ),
                            caughtException = exception
                        )
                    )
                }
            }
        }
    }

    private fun String.toHttpsScheme(): String {
        // The ^ anchor limits the rewrite to a scheme at the very start of the string.
        return this.replaceFirst(Regex("^http://"), "https://")
    }
}
