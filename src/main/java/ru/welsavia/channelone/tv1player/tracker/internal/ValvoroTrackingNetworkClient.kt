/*
 * Sends each tracking URL with the given User-Agent through one lazily built Retrofit client.
 * trackEvent does this on a shared IO scope without waiting. trackEventSync suspends and turns the
 * outcome into a TrackingNetworkResult. The response body is closed without being read, so only
 * the status decides success.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.tracker.internal.api.ValvoroApiClient
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingNetworkResult
import ru.welsavia.channelone.tv1player.tracker.internal.model.ValvoroTrackingHolder
import ru.welsavia.channelone.tv1player.util.Loggi

/**
 * Sends the tracking pixels (GET with the player's User-Agent) through [ValvoroApiClient].
 */
internal object ValvoroTrackingNetworkClient {

    private const val TAG = "ValvoroTracking"

    private val api: ValvoroApiClient by lazy {
        // Retrofit's builder needs a base URL; the calls below pass the holder's url as an
        // argument.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(OkHttpClient())
            .build()
            .create(ValvoroApiClient::class.java)
    }

    /**
     * SupervisorJob keeps one failed send from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Fire and forget. */
    fun trackEvent(userAgent: String, tracking: ValvoroTrackingHolder) {
        scope.launch { trackEventSync(userAgent, tracking) }
    }

    /** Any HTTP answer other than 2xx, and any failure, is unsuccessful. */
    suspend fun trackEventSync(userAgent: String, tracking: ValvoroTrackingHolder): TrackingNetworkResult =
        try {
            val response = api.trackRequestSync(userAgent, tracking.url)
            // Closing the unread body releases the connection.
            response.body()?.close()
            if (response.isSuccessful) {
                TrackingNetworkResult(true, null)
            } else {
                // A non-2xx answer throws nothing but carries an exception naming the status code
                // and the event name.
                TrackingNetworkResult(false, Exception("HTTP ${response.code()} for ${tracking.eventName}"))
            }
        } catch (e: Exception) {
            // Failures are logged as warnings and returned, not rethrown.
            Loggi.w(TAG, "${tracking.eventName} failed: ${e.message}")
            TrackingNetworkResult(false, e)
        }
}
