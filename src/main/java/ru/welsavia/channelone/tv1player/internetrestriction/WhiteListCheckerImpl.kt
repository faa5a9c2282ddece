/*
 * Polls two URLs in rounds and reports 0 or 1 to a callback, where 1 means only the white list URL
 * answered. start cancels any earlier polling, then launches one loop in a private IO scope. Each
 * round the loop requests both URLs concurrently through checkUrlAvailable, waits for both,
 * reports and sleeps. In-flight OkHttp calls sit in activeHttpCalls so stop can cancel blocking
 * requests. The callback runs on an IO thread every round, changed or not.
 */
package ru.welsavia.channelone.tv1player.internetrestriction

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList
import ru.welsavia.channelone.tv1player.util.Loggi

class WhiteListCheckerImpl(
    private val okHttpClient: OkHttpClient
) : WhiteListChecker {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var checkJob: Job? = null
    private val activeHttpCalls = CopyOnWriteArrayList<Call>()

    override fun start(
        internetRestrictionWhiteList: InternetRestrictionWhiteList,
        onValueChanged: (Int) -> Unit
    ) {
        // Stopping first makes a repeated start replace the earlier loop instead of adding one; it
        // also halts old polling when the URLs below are missing.
        stop()
        val regularUrl = internetRestrictionWhiteList.regularUrl
            ?.takeIf { it.isNotBlank() }
            ?: return
        val whiteListUrl = internetRestrictionWhiteList.whiteListUrl
            ?.takeIf { it.isNotBlank() }
            ?: return

        checkJob = scope.launch {
            // Seconds to milliseconds, e.g. 30 becomes 30000.
            val periodMs = internetRestrictionWhiteList.requestPeriodSec * 1000L
            while (isActive) {
                val regularDeferred = async {
                    checkUrlAvailable(
                        url = regularUrl,
                        requestName = "Regular"
                    )
                }

                val whiteListDeferred = async {
                    checkUrlAvailable(
                        url = whiteListUrl,
                        requestName = "White List"
                    )
                }

                val regularUrlPassed = regularDeferred.await()
                val whiteListUrlPassed = whiteListDeferred.await()
                // A stop during the requests cancels the calls and makes both checks false; this
                // check keeps that result from reaching the callback.
                if (!isActive) break

                // Only the white list host reachable means the restriction is active
                val newValue = if (!regularUrlPassed && whiteListUrlPassed) {
                    WHITE_LIST_ACTIVE_VALUE
                } else {
                    DEFAULT_VALUE
                }
                onValueChanged(newValue)

                delay(periodMs)
            }
        }
    }

    override fun stop() {
        checkJob?.cancel()
        // Cancelling the job does not interrupt a blocking execute, so the calls are cancelled
        // directly, which makes execute throw and the check return false.
        activeHttpCalls.forEach { it.cancel() }
        activeHttpCalls.clear()
        checkJob = null
    }

    fun checkUrlAvailable(url: String, requestName: String): Boolean {
        var call: Call? = null
        return try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            call = okHttpClient.newCall(request).also(activeHttpCalls::add)
            // Any response, whatever its HTTP code, counts as reachable; only an exception such as
            // a timeout or cancellation yields false.
            call.execute().use { response ->
                Loggi.d(
                    tag = TAG,
                    message = "$requestName request result: " +
                        "http code = ${response.code}"
                )
                return true
            }
        } catch (e: Exception) {
            Loggi.e(
                tag = TAG,
                message = "Error for $requestName. " +
                    " error = ${e.javaClass.simpleName}"
            )
            return false
        } finally {
            // call is still null if building the request failed; removing null leaves the list
            // unchanged.
            activeHttpCalls.remove(call)
        }
    }

    companion object {
        private const val TAG = "INTERNET_RESTRICTION_WHITE_LIST"
        /**
         * Callback values: 0 normally, 1 when only the white list URL answers.
         */
        private const val DEFAULT_VALUE = 0
        private const val WHITE_LIST_ACTIVE_VALUE = 1
    }
}
