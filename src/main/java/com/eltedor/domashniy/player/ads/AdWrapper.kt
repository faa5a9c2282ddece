/*
 * Wraps the SDK's default ad controller and throttles the player events passed to it. The init
 * block builds that controller once, from ComplexSettings with an AdWrapperVastListener and an
 * analytics telemetry hub. Each player-event override forwards only while canPlayAd is true, then
 * calls blockAds, which closes the gate for ten seconds on the main thread. onTimeTick and refresh
 * skip the gate, and cancel drops the controller so later calls do nothing.
 */
package com.eltedor.domashniy.player.ads

import android.content.Context
import android.view.ViewGroup

import com.eltedor.domashniy.advert.AdFoxHelper
import com.eltedor.domashniy.advert.AdvertAnalyticsSink

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.lorveren.ctc_android_adsdk.AdController
import ru.lorveren.ctc_android_adsdk.adSettings.ComplexSettings
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.lorveren.ctc_android_adsdk.defaultAdController
import ru.lorveren.interfaces.Player
import ru.lorveren.telemetry.TelemetryConfiguration
import ru.lorveren.telemetry.TelemetryHub

internal class AdWrapper(
    player: Player,
    adFoxHelper: AdFoxHelper,
    rootView: () -> ViewGroup,
    val context: () -> Context,
    adOverlay: () -> VastViewOverlay?,
    onAdPlaybackStarted: () -> Unit
) : AdController {

    private var adController: AdController? = null
    /**
     * The last data passed to initialize, compared by equals, so passing the same data again skips
     * re-initialising; cleared by cancel.
     */
    private var adsData: Any? = null
    private var adsDelayJob: Job? = null
    /**
     * Gate for the player-event overrides: false for ten seconds after any forwarded event, then
     * set back to true by adsDelayJob.
     */
    private var canPlayAd = true

    init {
        val vastListener = AdWrapperVastListener(onAdStarted = onAdPlaybackStarted)
        // confirmEnableAd answers true at once, so ads are never declined here; adFoxHelper
        // rebuilds the segment params and placeholders each time the SDK asks for them.
        val adSettings = ComplexSettings(
            rootViewProvider = rootView,
            contextProvider = context,
            overlay = adOverlay,
            vastListener = vastListener,
            getSegmentsParamsMap = { adFoxHelper.buildParamsMap() },
            confirmEnableAd = { it(true) },
            getPlaceHolders = { adFoxHelper.buildPlaceHolders() },
        )
        adController = AdController.defaultAdController(
            player,
            adSettings,
            TelemetryHub(
                TelemetryConfiguration(
                    listOf(
                        AdvertAnalyticsSink()
                    )
                )
            ))
    }

    override fun initialize(initData: Any, jsonPath: String?) {
        if (initData != this.adsData) {
            adController?.initialize(initData, jsonPath)
            if (canPlayAd) {
                playerWillStartPlaying()
                blockAds()
            }
            this.adsData = initData
        }
    }

    /**
     * Converts milliseconds to seconds, so 2500 becomes 2.5, and calls the controller directly,
     * bypassing canPlayAd, so ticks are never throttled.
     */
    fun onTimeTick(nowTime: Int) {
        adController?.playerPlayed(nowTime.toDouble() / 1000)
    }

    override fun playerDidEndPlaying() {
        if (canPlayAd) {
            adController?.playerDidEndPlaying()
            blockAds()
        }
    }

    override fun playerPlayed(timeFromStart: Double) {
        if (canPlayAd) {
            adController?.playerPlayed(timeFromStart)
            blockAds()
        }
    }

    override fun playerWillContinue() {
        if (canPlayAd) {
            adController?.playerWillContinue()
            blockAds()
        }
    }

    override fun playerWillPause() {
        if (canPlayAd) {
            adController?.playerWillPause()
            blockAds()
        }
    }

    override fun playerWillStartPlaying() {
        if (canPlayAd) {
            adController?.playerWillStartPlaying()
            blockAds()
        }
    }

    override fun refresh() {
        adController?.refresh()
    }

    override fun cancel() {
        adController?.cancel()
        adsDelayJob?.cancel()
        adController = null
        adsData = null
    }

    /**
     * Cancels any pending timer first, so only the latest event restarts the window; events at 0 s
     * and 4 s keep ads closed until 14 s.
     */
    private fun blockAds() {
        adsDelayJob?.cancel()
        canPlayAd = false
        adsDelayJob = CoroutineScope(Dispatchers.Main).launch {
            delay(1000 * 10) //10 seconds delay
            canPlayAd = true
        }
    }
}
