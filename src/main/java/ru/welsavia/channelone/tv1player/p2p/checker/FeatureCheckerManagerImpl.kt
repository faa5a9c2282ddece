/*
 * Polls a feature endpoint on a background coroutine and publishes each successful result to a
 * state flow. start cancels any running loop and resets the flow to defaults, and it only launches
 * a new loop when a URL is given. stop cancels the loop. Request failures go to the optional
 * tracker, and the last published value stays until the next success.
 */
package ru.welsavia.channelone.tv1player.p2p.checker

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import retrofit2.HttpException
import retrofit2.Retrofit

import ru.welsavia.channelone.tv1player.api.RetrofitOkHttpClient
import ru.welsavia.channelone.tv1player.p2p.checker.model.AllowedFeatures
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.util.awaitResponseCancellable

internal class FeatureCheckerManagerImpl(private val context: Context) : FeatureCheckerManager {

    private val retrofit = RetrofitOkHttpClient.getClient(context, 10000L, 10000L)

    /**
     * SupervisorJob keeps a failing child from cancelling the scope, so later start calls can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var job: Job? = null

    private val _featuresFlow = MutableStateFlow(AllowedFeatures())
    override val featuresFlow = _featuresFlow.asStateFlow()

    /**
     * When null, request errors are dropped without being reported.
     */
    internal var trackerManager: StatisticTrackerManager? = null

    override fun setTrackerManager(tracker: StatisticTrackerManager) {
        this.trackerManager = tracker
    }

    override fun start(url: String?, period: Int) {
        // Cancelling first keeps at most one loop running, and the reset stops flags from an
        // earlier URL from showing before the first new response.
        stop()
        setDefaultFeatures()

        // A null URL leaves polling stopped, with default features.
        if (url == null) return

        val api = retrofit.create(FeatureCheckerApi::class.java)
        job = scope.launch featureChecker@{
            // Polls the feature endpoint every `period` seconds until cancelled
            while (true) {
                if (!isActive) return@featureChecker

                try {
                    val response = api.getFeatures(url).awaitResponseCancellable()
                    // Non-2xx responses become exceptions so they reach the tracker the same way
                    // network errors do.
                    if (!response.isSuccessful) throw HttpException(response)
                    val body = response.body()
                    // A successful response with no body leaves the current features unchanged.
                    body?.also {
                        _featuresFlow.value = it.allowedFeatures
                    }
                } catch (e: Exception) {
                    // Errors are reported but do not end the loop, and the next attempt follows
                    // the usual delay.
                    trackerManager?.onApiParseResponseError(url, e)
                }

                // The period is in seconds, so 30 gives a 30000 ms wait, and a period of 0 or less
                // makes the requests run back to back.
                delay(period * 1000L)
            }
        }
    }

    private fun setDefaultFeatures() {
        _featuresFlow.value = AllowedFeatures()
    }

    override fun stop() {
        job?.cancel()
        job = null
    }
}
