/*
 * Runs the player's ad slots: pre-roll, pause-roll and mid-roll, each with a catch-up variant. For
 * a slot it picks ad objects for a position, builds a new VtvAdSdk wrapped in a VtvAdSdkSync,
 * prepares it and then plays it for a computed length. initializeSessionData must run before any
 * slot is tried, because the data source and both resolvers are lateinit. Every slot path shares
 * the single currentAd: a new slot releases the previous viewer, and tracking data is read from
 * whatever currentAd holds. Pre-rolls and pause-rolls run inside the caller's coroutine and report
 * back through finish callbacks. Mid-rolls run in a job launched on this scope, and isAdPlaying
 * reports whether that job exists.
 */
package ru.welsavia.channelone.tv1player.ad

import android.content.Context
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import com.google.common.primitives.Longs
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Calendar
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import ru.welsavia.channelone.tv1player.api.entries.AdInjection
import ru.welsavia.channelone.tv1player.api.entries.MidrollSlotDurationBehaviour
import ru.welsavia.channelone.tv1player.api.model.AdObject
import ru.welsavia.channelone.tv1player.entities.DeviceType
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.model.AdPlayerSettings
import ru.welsavia.channelone.tv1player.player.model.AdQuartile
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.util.DeviceUtils
import ru.welsavia.channelone.tv1player.util.GaidProvider
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.PreferencesHelper
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.ctc_android_adsdk.nsk.EverestSettings
import ru.valvoro.ctc_android_adsdk.nsk.NskDeviceType
import ru.valvoro.ctc_android_adsdk.nsk.NskSettings
import tv.valvoro.ads.VtvAdSdk
import tv.valvoro.ads.entries.Ad
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.entries.ConnectionTimeouts
import tv.valvoro.ads.listeners.AdOverlayTrackingListener
import tv.valvoro.ads.listeners.AdProcessingListener
import tv.valvoro.ads.listeners.AdsBlockListener

/**
 * Implementation of [PlayerAdManager] that handles the logic for preloading,
 * displaying, and tracking advertisements (pre-roll, mid-roll, pause-roll).
 */
internal class PlayerAdManagerImpl(
    private val context: Context,
    private val adContainerViewGroup: ViewGroup,
    private val adPlayerSettings: AdPlayerSettings,
    private val playerConfiguration: PlayerConfiguration,
    internal val valvoroStatisticTracker: ValvoroStatisticTracker?,
    private val preferencesHelper: PreferencesHelper,
    internal val callbacks: PlayerAdManagerCallbacks,
    private val summaryPrerollTimeMsec: Long,
    private val vastViewOverlayProducer: (() -> VastViewOverlay?)?,
    private val isPlayerHiddenProvider: () -> Boolean,
    private val isAdNotAllowed: () -> Boolean,
    private val adSrcOder: List<String>
) : PlayerAdManager, CoroutineScope {

    /**
     * Children are launched under a SupervisorJob, so one failed mid-roll or tracking coroutine
     * does not cancel its siblings. release cancels this job, which stops every coroutine launched
     * from this scope.
     */
    private val adManagerJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + adManagerJob // Ensure UI operations are on Main, and jobs tied to this supervisor job

    // Session-specific data, see initializeSessionData
    private var epgProvider: EpgProvider? = null
    /**
     * Set only by initializeSessionData. Any slot method, builder or URL helper that runs before
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var playerDataSource: PlayerDataSource
    private lateinit var adMustacheResolver: AdMustacheResolver
    private lateinit var adBracketResolver: AdBracketsResolver

    /**
     * Both intervals are read once at construction, so later changes to the configuration do not
     * affect the pre-roll throttling checks.
     */
    private val prerollsIntervalSec: Int = playerConfiguration.prerollsIntervalSec
    private val catchupPrerollIntervalSec: Int = playerConfiguration.catchupPrerollIntervalSec

    // State variables
    private var lastAdSlotEndTimestamp: Long = -1
    /**
     * Passed to each newly built SDK in configureVtvAdSdkBuilder. It stays -1 until
     * updateMediaPlayHeadTimestamp is called.
     */
    private var mediaPlayHeadTs: Long = -1
    /**
     * The flag is reset at the start of each mid-roll windup and read in finally to tell
     * finishMidRollSlot whether the ad got going. It is atomic because the windup runs on
     * Dispatchers.IO while other code may read it on Main.
     */
    internal val isAdStarted = AtomicBoolean(false) // Tracks if an ad has started playing in the current slot
    /**
     * Non-null only while a mid-roll windup is in flight. isAdPlaying depends on this field, so it
     * must be cleared when the windup ends.
     */
    private var midrollWindupCounterJob: Job? = null // Job for managing the midroll windup timer/process
    /**
     * Used as the creative quality cap for every Modern ad except pre-rolls, and it stays 0 until
     * the player reports a bitrate.
     */
    private var mainContentBitrateKbps: Int = 0 // Store the bitrate of the current main content stream

    /**
     * Pairs the SDK wrapper with the slot type, so that skipCurrentAd and abortCurrentAd can pick
     * the right finish callback and tracking data can be tagged correctly.
     */
    internal data class CurrentAd(val viewer: VtvAdSdkSync, val type: AdType)
    internal var currentAd: CurrentAd? = null

    /**
     * Initializes session-specific data required for ad management.
     */
    override fun initializeSessionData(
        epgProvider: EpgProvider?,
        playerDataSource: PlayerDataSource,
        adMustacheResolver: AdMustacheResolver,
        adBracketResolver: AdBracketsResolver
    ) {
        // The EPG provider may be null. In that case EPG-priority lookups return no ads, and NSK
        // ads get null program fields.
        this.epgProvider = epgProvider
        this.playerDataSource = playerDataSource
        this.adMustacheResolver = adMustacheResolver
        this.adBracketResolver = adBracketResolver
    }

    /**
     * Attempts to show a pre-roll ad slot.
     * Retrieves pre-roll ad URLs, makes a VAST request, and plays the ad if available.
     * Calls [PlayerAdManagerCallbacks.finishPreRollSlot] upon completion or failure.
     */
    override suspend fun tryShowPreRollSlot() {
        // Skips the slot when a pre-roll was shown within prerollsIntervalSec or ads are
        // disallowed. The finish callback still fires, so the caller always moves on.
        if (hasPrerollTimeout(prerollsIntervalSec) || isAdNotAllowed()) {
            callbacks.finishPreRollSlot()
            return
        }
        // Stays false on every early return. The finally block passes it to finishPreRollSlot, so
        // the caller can tell a played slot from a skipped one.
        var isAdPlayStarted = false
        try {
            val adObjectsForPreroll = getAdsForPosition("preroll")
            changeCurrentAd(AdType.PREROLL, adObjectsForPreroll)
            // Returning inside try still runs finally, so a missing viewer reports the slot as
            // finished and not started.
            val vtvAdSdkSync = currentAd?.viewer ?: return

            var hasMadeAds = false

            // A preparation timeout is applied only when a maximum pre-roll length is configured.
            // Otherwise prepareAd is awaited for as long as it takes.
            if (playerConfiguration.maxPrerollLengthSec != null) {
                // The timeout value is received in seconds
                val adTimeoutMsec = playerConfiguration.adPrerollsTimeoutSec * 1000L

                // withTimeoutOrNull returns null when adPrerollsTimeoutSec elapses before the
                // block completes. For example, 5 s becomes a 5000 ms limit.
                val timeoutResult = withTimeoutOrNull(adTimeoutMsec) {
                    measureAdLoadingTime {
                        hasMadeAds = vtvAdSdkSync.prepareAd()
                    }
                }

                if (timeoutResult == null) { // Timeout occurred
                    Loggi.d("Ad cancel with timeout")
                    // The flag is reset explicitly, because on timeout the assignment inside the
                    // block may never have run.
                    hasMadeAds = false
                }
            } else {
                measureAdLoadingTime {
                    hasMadeAds = vtvAdSdkSync.prepareAd()
                }
            }

            if (!hasMadeAds) {
                return
            }

            // The slot length is the configured maximum minus the pre-roll time already used. For
            // example, a 30 s maximum with 12000 ms already used gives 30000 − 12000 = 18000 ms.
            // With no maximum, Int.MAX_VALUE stands in as the upper bound.
            val finalLengthMsec =
                (playerConfiguration.maxPrerollLengthSec?.let { it * 1000 } ?: Int.MAX_VALUE) - summaryPrerollTimeMsec

            // When the pre-roll budget is already used up (for example, 30000 − 30000 = 0),
            // nothing is played.
            if (finalLengthMsec <= 0) {
                return
            }
            isAdPlayStarted = true
            vtvAdSdkSync.playAd(finalLengthMsec)
        } catch (e: CancellationException) {
            Loggi.i("AD_PREROLL_CANCELED")
        } catch (e: Exception) {
            // Any other failure is reported as a creative error, using whatever viewer currentAd
            // holds at that moment.
            trackCreativeError(mapCurrentAdToAdTrackingData(currentAd, AdType.PREROLL), e)
        } finally {
            callbacks.finishPreRollSlot(isAdPlayStarted)
        }
    }

    /**
     * Attempts to show a catchup pre-roll ad slot.
     * Similar to regular pre-roll but uses catchup-specific ad URLs and timings.
     * Calls [PlayerAdManagerCallbacks.finishCatchupPreRollSlot] upon completion or failure.
     */
    override suspend fun tryShowCatchupPreRollSlot() {
        // Same gating as the regular pre-roll, but it uses the separate catch-up timestamp and
        // interval.
        if (hasCatchupPrerollTimeout(catchupPrerollIntervalSec) || isAdNotAllowed()) {
            callbacks.finishCatchupPreRollSlot()
            return
        }
        var isAdPlayStarted = false
        try {
            val adObjectsForCatchupPreroll = getAdsForPosition("catchup_preroll")
            changeCurrentAd(AdType.CATCHUP_PREROLL, adObjectsForCatchupPreroll)
            val vtvAdSdkSync = currentAd?.viewer ?: return

            var hasCatchupAds = false

            // A timeout applies only when a catch-up maximum length is set, and it uses
            // catchupPrerollTimeoutSec converted to milliseconds.
            if (playerConfiguration.maxCatchupPrerollLengthSec != null) {
                val timeoutMsec = playerConfiguration.catchupPrerollTimeoutSec * 1000L
                val catchupPayloadResult = withTimeoutOrNull(timeoutMsec) {
                    measureAdLoadingTime {
                        hasCatchupAds = vtvAdSdkSync.prepareAd()
                    }
                }
                if (catchupPayloadResult == null) { // Timeout occurred
                    Loggi.d("Ad cancel with timeout")
                    hasCatchupAds = false
                }
            } else {
                measureAdLoadingTime {
                    hasCatchupAds = vtvAdSdkSync.prepareAd()
                }
            }

            if (!hasCatchupAds) {
                return
            }
            // Unlike the regular pre-roll, no previously used pre-roll time is subtracted. The
            // full maximum, or Int.MAX_VALUE, is passed as the play length.
            val finalLengthMsec =
                playerConfiguration.maxCatchupPrerollLengthSec?.let { it * 1000 } ?: Int.MAX_VALUE
            isAdPlayStarted = true
            vtvAdSdkSync.playAd(finalLengthMsec.toLong())
        } catch (e: CancellationException) {
            Loggi.i("AD_CATCHUP_PREROLL_CANCELED")
        } catch (e: Exception) {
            trackCreativeError(mapCurrentAdToAdTrackingData(currentAd, AdType.CATCHUP_PREROLL), e)
        } finally {
            callbacks.finishCatchupPreRollSlot(isAdPlayStarted)
        }
    }

    /**
     * Attempts to show a pause-roll ad slot.
     * Retrieves pause-roll ad URLs, makes a VAST request, and plays the ad if available.
     * Calls [PlayerAdManagerCallbacks.finishPauseRollSlot] upon completion or failure.
     */
    override suspend fun tryShowPauseRollSlot() {
        // The ad lookup and viewer creation happen before try. If they throw, the error propagates
        // and finishPauseRollSlot is not reached.
        val adObjectsForPauseroll = getAdsForPosition("pauseroll")
        changeCurrentAd(AdType.PAUSEROLL, adObjectsForPauseroll)
        var isAdPlayStarted = false
        try {
            val vtvAdSdkSync = currentAd?.viewer ?: return

            var hasPauseRollAds = false
            measureAdLoadingTime {
                hasPauseRollAds = vtvAdSdkSync.prepareAd()
            }

            // Ads are checked for permission only after preparation, so a disallowed pause-roll
            // still performs its ad request but is never played.
            if (!hasPauseRollAds || isAdNotAllowed()) {
                return
            }
            isAdPlayStarted = true
            // This call passes no length limit, unlike the pre-roll paths, so the SDK's own timing
            // governs the pause-roll.
            vtvAdSdkSync.playAd()
        } catch (e: CancellationException) {
            Loggi.i("AD_PAUSEROLL_CANCELED")
        } catch (e: Exception) {
            trackCreativeError(mapCurrentAdToAdTrackingData(currentAd, AdType.PAUSEROLL), e)
        } finally {
            callbacks.finishPauseRollSlot(isAdPlayStarted)
        }
    }

    /**
     * Attempts to show a catchup pause-roll ad slot.
     * Similar to regular pause-roll but uses catchup-specific ad URLs.
     * Calls [PlayerAdManagerCallbacks.finishCatchupPauseRollSlot] upon completion or failure.
     */
    override suspend fun tryShowCatchupPauseRollSlot() {
        // Mirrors tryShowPauseRollSlot but uses the catch-up position list and catch-up finish
        // callback.
        val adObjectsForCatchupPauseroll = getAdsForPosition("catchup_pauseroll")
        changeCurrentAd(AdType.CATCHUP_PAUSEROLL, adObjectsForCatchupPauseroll)
        var isAdPlayStarted = false
        try {
            val vtvAdSdkSync = currentAd?.viewer ?: return

            var hasCatchupPauseRollAds = false
            measureAdLoadingTime {
                hasCatchupPauseRollAds = vtvAdSdkSync.prepareAd()
            }

            if (!hasCatchupPauseRollAds || isAdNotAllowed()) {
                return
            }
            isAdPlayStarted = true
            vtvAdSdkSync.playAd()
        } catch (e: CancellationException) {
            e.printStackTrace()
            Loggi.i("AD_PAUSEROLL_CANCELED")
        } catch (e: Exception) {
            trackCreativeError(mapCurrentAdToAdTrackingData(currentAd, AdType.CATCHUP_PAUSEROLL), e)
        } finally {
            callbacks.finishCatchupPauseRollSlot(isAdPlayStarted)
        }
    }

    /**
     * Checks if a mid-roll ad should be started based on the current timestamp and injected ad information.
     * If an ad is due and not already playing, it initiates the windup process.
     */
    override fun startMidRollIfNeed(
        broadcastTimestampMs: Long,
        adInjections: List<AdInjection>,
        adType: AdType,
        lastAdFinishedTimestamp: Long
    ) {
        // Only one mid-roll windup is taken at a time. While a windup job exists, new injections
        // are ignored.
        if (isAdPlaying()) {
            Loggi.i(TAG, "AdInjection. isAdvertPlayingNow()")
            return
        }
        Loggi.i(TAG, "AdInjection. Try take")
        // An injection qualifies when it ends after the last handled slot and starts no earlier
        // than adMidrollTimeout past the last finished ad. Among those, the earliest start that is
        // inside the preload window is chosen.
        val adInjectionToTake = adInjections
            .filter {
                it.getEndTimestampMs() > lastAdSlotEndTimestamp &&
                    it.getStartTimestampMs() >= playerDataSource.adMidrollTimeout + lastAdFinishedTimestamp
            }
            .sortedBy { it.getStartTimestampMs() }
            .firstOrNull {
                // The preload window is passed in milliseconds. For example,
                // preloadMidrollIntervalSec = 10 gives 10000.
                it.itsTimeToPreload(broadcastTimestampMs, playerConfiguration.preloadMidrollIntervalSec * 1000L)
            }

        // If no injection qualifies, nothing happens and a later call with a newer broadcast
        // timestamp can try again.
        adInjectionToTake?.let { adInjection ->
            windupPreloadMidRoll(adInjection, broadcastTimestampMs, adInjection.upid, adType)
        }
    }

    /**
     * Checks if an ad is currently active in the player.
     * An ad is considered active while the mid-roll windup job is running.
     */
    override fun isAdPlaying(): Boolean {
        return midrollWindupCounterJob != null
    }

    /**
     * Prepares and plays a mid-roll ad.
     * Called by [startMidRollIfNeed] when a mid-roll slot is due.
     */
    override fun windupPreloadMidRoll(adInjection: AdInjection, broadcastTimestampMs: Long, upid: Int?, adType: AdType) {
        Loggi.i(TAG, "AdInjection preparing started")
        // Any earlier windup is cancelled before the new job replaces it. The cancelled job's
        // finally block sees a different job in the field and leaves it alone.
        midrollWindupCounterJob?.cancel()
        midrollWindupCounterJob = launch(Dispatchers.IO) {
            isAdStarted.set(false) // Reset the started flag for this new ad

            try {
                // Only MIDROLL and CATCHUP_MIDROLL select a position. Any other type logs an error
                // and ends the job, and the finally block still reports the slot end.
                val adObjectsForMidroll = getAdsForPosition(
                    when (adType) {
                        AdType.MIDROLL -> "midroll"
                        AdType.CATCHUP_MIDROLL -> "catchup_midroll"
                        else -> {
                            Loggi.e(TAG, "windupPreloadMidRoll called with invalid adType: $adType")
                            return@launch
                        }
                    }
                ).let { adObjects ->
                    AdObject.filterByUpid(adObjects, upid)
                }

                // If no ad object matches the injection's upid, the job ends without touching
                // lastAdSlotEndTimestamp, so the same injection can be taken again later.
                if (adObjectsForMidroll.isEmpty()) {
                    return@launch
                }

                // The slot length is the remaining part of the slot, capped at its full duration.
                // For example, duration 30000, start 100000 and broadcast 104000 give min(30000,
                // 26000) = 26000. If the broadcast time is still before the start, the full
                // duration wins.
                val slotLength = Longs.min(
                    adInjection.getDurationMs(),
                    adInjection.getDurationMs() - (broadcastTimestampMs - adInjection.getStartTimestampMs())
                )

                // Releasing the old viewer and building the SDK touch the ad container view, so
                // this step is switched to Main.
                withContext(Dispatchers.Main) {
                    changeCurrentAd(adType, adObjectsForMidroll, slotLength, upid)
                }

                val vtvAdSdkSync = currentAd?.viewer ?: return@launch

                valvoroStatisticTracker?.setStartMidRollSlotTime(adInjection.getStartTimestampMs())

                // A positive value means the slot is still ahead. For example, start 100000 and
                // broadcast 95000 give 5000 ms.
                var adDelayMs = adInjection.getStartTimestampMs() - broadcastTimestampMs
                var hasMidRollAds = false

                val adLoadingTimeMs = measureAdLoadingTime {
                    hasMidRollAds = vtvAdSdkSync.prepareAd()
                }

                // Loading time is subtracted, because the broadcast has advanced while the ad was
                // prepared. Continuing the example, 2000 ms of loading leaves 3000 ms to wait.
                if (adLoadingTimeMs != null) {
                    adDelayMs -= adLoadingTimeMs
                }

                // A slot without ads is still marked as handled, so startMidRollIfNeed will not
                // pick the same injection again.
                if (!hasMidRollAds) {
                    lastAdSlotEndTimestamp = adInjection.getEndTimestampMs()
                    return@launch
                }

                var adTimeoutMs: Long
                // Catch-up mid-rolls always get the full slot duration and only wait when the
                // start is ahead.
                if (adType == AdType.CATCHUP_MIDROLL) {
                    adTimeoutMs = adInjection.getDurationMs()
                    if (adDelayMs > 0) {
                        Loggi.i("AdInjection", "CATCHUP_MIDROLL, Delay = $adDelayMs before start ad")
                        delay(adDelayMs)
                    }
                } else if (adDelayMs > 0) {
                    Loggi.i("AdInjection", "Delay $adDelayMs")
                    delay(adDelayMs)
                    adTimeoutMs = adInjection.getDurationMs()
                } else {
                    // A live slot already under way loses the elapsed part. For example, duration
                    // 30000 and adDelayMs −4000 give 26000 ms.
                    adTimeoutMs = adInjection.getDurationMs() + adDelayMs
                }

                // Wait while the player is hidden; the waited time is taken from the slot
                while (isPlayerHiddenProvider()) {
                    // Each 500 ms poll spent hidden is charged against the play time. For example,
                    // 26000 ms minus four polls leaves 24000.
                    adTimeoutMs -= FOREGROUND_CHECK_TIMEOUT
                    delay(FOREGROUND_CHECK_TIMEOUT)
                }

                // The slot is given up if ads became disallowed or the remaining time was used up
                // while waiting. lastAdSlotEndTimestamp is left unchanged in that case.
                if (isAdNotAllowed() || adTimeoutMs <= 0) {
                    return@launch
                }

                // The slot start is set again just before playback, after the possibly long delays
                // above.
                valvoroStatisticTracker?.setStartMidRollSlotTime(adInjection.getStartTimestampMs())
                withContext(Dispatchers.Main) {
                    // playAd runs on Main because the SDK draws into adContainerViewGroup.
                    vtvAdSdkSync.playAd(adTimeoutMs)
                }
                lastAdSlotEndTimestamp = adInjection.getEndTimestampMs()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine really stops, while finally still
                // reports the slot.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                trackCreativeError(mapCurrentAdToAdTrackingData(currentAd, adType), e)
            } finally {
                // NonCancellable lets the Main-thread callback and the job cleanup run even when
                // this job was cancelled.
                withContext(Dispatchers.Main + NonCancellable) {
                    callbacks.finishMidRollSlot(adInjection.getEndTimestampMs(), isAdStarted.get())
                    // Clearing the job makes isAdPlaying false again, so the next injection can be
                    // taken. A job from a newer windup is kept.
                    if (midrollWindupCounterJob === this@launch.coroutineContext[Job]) {
                        // The identity check keeps a newer windup's job in place when an older,
                        // cancelled job finishes later.
                        midrollWindupCounterJob = null // Clear job when done or error/cancelled
                    }
                }
            }
        }
    }

    /**
     * Sets the current ad information. Disposes of any previous ad's [VtvAdSdkSync] instance.
     *
     * @param adType The type of the ad being set (e.g., PREROLL, MIDROLL).
     * @param mappedAds The ad objects for the current slot.
     * @param slotLengthSec Optional slot length, applied to MIDROLL ads only.
     * @param upid Optional program id passed to NSK ads.
     */
    internal fun changeCurrentAd(
        adType: AdType,
        mappedAds: List<AdObject>,
        slotLengthSec: Long? = 0L,
        upid: Int? = null
    ) {
        // The previous viewer is released before the new one is built, so only one SDK instance is
        // held at a time.
        currentAd?.viewer?.release()
        val vtvAdSdkSync = makeVtvAdSdk(mappedAds, adType, slotLengthSec, upid)
        currentAd = CurrentAd(vtvAdSdkSync, adType)
    }

    /**
     * Clears the current ad state.
     * Releases the [VtvAdSdkSync] instance, cancels the mid-roll windup job and resets the started flag.
     */
    override fun clearCurrentAd() {
        // Besides releasing the viewer, this cancels any mid-roll windup. The cancelled job's
        // finally block still sends finishMidRollSlot.
        Loggi.i(TAG, "Clearing current ad. Releasing viewer and cancelling windup job")
        currentAd?.viewer?.release()
        currentAd = null
        midrollWindupCounterJob?.cancel()
        midrollWindupCounterJob = null
        isAdStarted.set(false)
    }

    /**
     * Skips the currently playing ad.
     * Calls the appropriate finish callback based on the ad type.
     */
    override fun skipCurrentAd() {
        // Only finish callbacks are invoked here. The viewer and windup job are left as they are.
        val currentType = currentAd?.type
        val adDebugInfo = isAdStarted.get()

        when (currentType) {
            AdType.PREROLL -> callbacks.finishPreRollSlot()
            AdType.CATCHUP_PREROLL -> callbacks.finishCatchupPreRollSlot()
            // The mid-roll finish is sent with no end timestamp, together with the current started
            // flag.
            AdType.MIDROLL, AdType.CATCHUP_MIDROLL -> callbacks.finishMidRollSlot(null, adDebugInfo)
            AdType.PAUSEROLL -> callbacks.finishPauseRollSlot()
            AdType.CATCHUP_PAUSEROLL -> callbacks.finishCatchupPauseRollSlot()
            else -> callbacks.finishUndefinedSlot()
        }
    }

    /**
     * Aborts the current ad.
     * If an ad is active, it's cleared, and its type is returned.
     * @return The type of the aborted ad, or null if no ad was active.
     */
    override fun abortCurrentAd(): AdType? {
        // The type is read before clearCurrentAd wipes currentAd.
        val lastCurrentAdType = currentAd?.type
        clearCurrentAd()
        return lastCurrentAdType
    }

    /**
     * Updates the stored bitrate of the main video content.
     * This is used for ad creative quality settings.
     * @param bitrateKbps The new bitrate in Kbps.
     */
    override fun updateMainContentBitrate(bitrateKbps: Int) {
        mainContentBitrateKbps = bitrateKbps
    }

    /**
     * Updates the internal media playhead timestamp.
     * This is passed to the SDK builder.
     * @param timestampMs The current media playhead timestamp in milliseconds.
     */
    override fun updateMediaPlayHeadTimestamp(timestampMs: Long) {
        // The new value affects only SDK instances built afterwards.
        this.mediaPlayHeadTs = timestampMs
    }

    /**
     * Resets the timestamp of the last completed ad slot,
     * so that earlier mid-roll injections are considered again.
     */
    override fun resetLastAdSlotEndTimestamp() {
        // -1 lies below any injection end time, so every injection passes the end-time filter
        // again.
        lastAdSlotEndTimestamp = -1
    }

    /**
     * Releases all resources held by this [PlayerAdManagerImpl] instance.
     * Cancels any ongoing operations, clears current ad, and disposes of resources.
     */
    override fun release() {
        Loggi.w(TAG, "Releasing resources. Cancelling jobs and clearing current ad.")
        // The ad is cleared first so the viewer is released while its scope is still alive.
        // Cancelling adManagerJob then stops any remaining coroutines.
        clearCurrentAd() // Ensures current viewer and midroll job are cleaned up.
        adManagerJob.cancel() // Cancels the supervisor job and all its children.
        Loggi.i(TAG, "PlayerAdManagerImpl resources released.")
    }

    // --- Private Helper Methods ---
    private fun makeVtvAdSdk(
        adObjects: List<AdObject>,
        adType: AdType,
        slotLengthSec: Long? = 0L,
        upid: Int? = null
    ): VtvAdSdkSync {
        val ads = mapAdObjectsToSdkAds(adObjects, adType, upid)
        val sdkAdType = mapToSdkAdType(adType)

        // The wrapper is created before the builder so that the block listener can forward
        // preparation and completion events into this same instance. The built SDK is attached
        // afterwards.
        val vtvAdSdkSync = VtvAdSdkSync()

        val builder = VtvAdSdk.Builder(sdkAdType, ads, adContainerViewGroup)
        configureVtvAdSdkBuilder(builder, adType, slotLengthSec, vtvAdSdkSync)

        vtvAdSdkSync.vtvAdSdk = builder.build()
        return vtvAdSdkSync
    }

    private fun mapAdObjectsToSdkAds(adObjects: List<AdObject>, adType: AdType, upid: Int?): List<Ad> {
        // Ads that fail to build are dropped, which currently means Modern ads whose resolved URL
        // is empty. The list may therefore be shorter than the input.
        return adObjects.mapNotNull { obj ->
            when (obj) {
                is AdObject.Modern -> createModernAd(obj, adType)
                is AdObject.YandexInstream -> createYandexAd(obj)
                is AdObject.Nsk -> createNskAd(obj, adType, upid)
            }
        }
    }

    private fun createModernAd(adObject: AdObject.Modern, adType: AdType): Ad.Vast? {
        val adServerUrl = prepareUrl(adObject.adServerUrl)
        // An ad is skippable unless its slot type is in the data source's disabled-skip list.
        val isAdSkippable = !playerDataSource.adSkipButtonDisabledPositions.contains(adType)
        val googleAdId = playerConfiguration.googleAdId ?: GaidProvider.getGaid()

        // When the go-to warning is off, a confirmation that answers true at once is installed.
        // When it is on, no confirmation is set on the builder.
        val adConfirmation = if (playerDataSource.isAdGoToWarningEnabled) {
            null
        } else {
            { confirm: (Boolean) -> Unit -> confirm(true) }
        }

        return if (adServerUrl.isNotEmpty()) {
            Ad.Vast.Builder(adServerUrl).apply {
                setIsAdSkippable(isAdSkippable)
                googleAdId?.let { setGoogleAdId(it) }
                vastViewOverlayProducer?.let { setOverlayProducer(it) }
                setUrlClickHandler(adPlayerSettings.onURLClick)
                adConfirmation?.let { setAdConfirmation(it) }
                setUserAgent(playerConfiguration.userAgent)
                setIsSoftwareRender(playerConfiguration.isSoftwareAdRender)
                setIsUseMultiVast(adPlayerSettings.isUseMultiVast)
                playerConfiguration.vastWrapperLimit?.let { setVastWrapperNestingLimit(it) }
                setAllowedAdvertDomains(playerConfiguration.allowedAdvertDomains)
                // Pre-rolls are capped by screen size, because no content bitrate is known yet.
                if (adType == AdType.PREROLL) {
                    val metrics = DisplayMetrics()
                    val windowManager = context.applicationContext
                        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager.defaultDisplay.getMetrics(metrics)

                    // In portrait the height becomes a 16:9 box derived from the width. For
                    // example, 1080×2340 gives 1080 / 16 = 67, then 67 × 9 = 603. In landscape the
                    // real height is used.
                    val height = metrics.widthPixels.let {
                        if (metrics.heightPixels > it) it / 16 * 9 else metrics.heightPixels
                    }
                    setMaxCreativeQuality(height = height, width = metrics.widthPixels)
                } else {
                    setMaxCreativeQuality(mainContentBitrateKbps)
                }
            }.build()
        } else {
            // The error is tracked and null is returned, which mapAdObjectsToSdkAds then drops.
            trackCreativeError(AdTrackingData(adType, adServerUrl), IllegalArgumentException(ERROR_MESSAGE_AD_NULL_OR_EMPTY_URL))
            null
        }
    }

    private fun createYandexAd(adObject: AdObject.YandexInstream): Ad.Yandex {
        return Ad.Yandex.Builder(
            adObject.yandexAdsNetworkPageId,
            adObject.yandexAdsNetworkCategory,
            adMustacheResolver.prepareParamsList(adObject.yandexAdsNetworkParams)
        ).build()
    }

    private fun createNskAd(adObject: AdObject.Nsk, adType: AdType, upid: Int?): Ad.Nsk {
        // Catch-up types map to the same NSK positions as their live counterparts. Any other
        // AdType throws.
        val sdkAdTypeNSk = when (adType) {
            AdType.PREROLL, AdType.CATCHUP_PREROLL -> ru.valvoro.ctc_android_adsdk.nsk.AdType.PREROLL
            AdType.MIDROLL, AdType.CATCHUP_MIDROLL -> ru.valvoro.ctc_android_adsdk.nsk.AdType.MIDROLL
            AdType.PAUSEROLL, AdType.CATCHUP_PAUSEROLL -> ru.valvoro.ctc_android_adsdk.nsk.AdType.PAUSEROLL
            else -> throw NoWhenBranchMatchedException()
        }
        // The device counts as TV only when its DeviceUtils type matches DeviceType.TV. Everything
        // else is treated as mobile.
        val nskDeviceType =
            if (DeviceUtils.getType(context).type == DeviceType.TV.type) NskDeviceType.Tv else NskDeviceType.Mobile
        val currentProgram = epgProvider?.currentProgram
        // A missing bundleId falls back to the application id, and a missing streamId becomes an
        // empty string. Program, season and category fields come from the current EPG program.
        // Categories are joined with colons, for example "a:b".
        val nskSettings = NskSettings(
            adObject.bundleId ?: MustacheUtils.applicationID,
            adObject.streamId ?: "",
            sdkAdTypeNSk,
            nskDeviceType,
            MustacheUtils.userId,
            lmt = adObject.lmt.toString(),
            upid = upid,
            everestSettings = EverestSettings(
                playerConfiguration.channelSlug,
                MustacheUtils.userId,
                MustacheUtils.sdkVersion,
                playerConfiguration.valvoroSlug,
                currentProgram?.programIdContractor,
                currentProgram?.seasonIdContractor,
                currentProgram?.categories?.joinToString(":") { it.categoryIdInContractorEpg },
                "EVEREST_ID_PLACEHOLDER"
            )
        )

        // Both resolvers run on the settings after construction, the mustache resolver first and
        // then the bracket resolver.
        adMustacheResolver.prepareFields(nskSettings)
        adBracketResolver.prepareFields(nskSettings)
        Loggi.d(TAG, "NskSettings: $nskSettings")
        val builder = Ad.Nsk.Builder(nskSettings).setIsDebugEnvironment(false)
        val googleAdId = playerConfiguration.googleAdId ?: GaidProvider.getGaid()
        googleAdId?.let { builder.setGoogleAdId(it) }

        return builder.build()
    }

    private fun mapToSdkAdType(adType: AdType): Ad.Position {
        // The SDK does not distinguish catch-up positions, so each catch-up type shares its live
        // position.
        return when (adType) {
            AdType.PREROLL, AdType.CATCHUP_PREROLL -> Ad.Position.Preroll
            AdType.MIDROLL, AdType.CATCHUP_MIDROLL -> Ad.Position.Midroll
            AdType.PAUSEROLL, AdType.CATCHUP_PAUSEROLL -> Ad.Position.Pauseroll
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun configureVtvAdSdkBuilder(
        builder: VtvAdSdk.Builder,
        adType: AdType,
        slotLengthSec: Long?,
        vtvAdSdkSync: VtvAdSdkSync
    ) {
        Loggi.d(TAG, "Configuring VtvAdSdk.Builder for adType: $adType")
        builder.setIsTvPlayer(playerConfiguration.isTvPlayer)
        builder.setMustaches(adMustacheResolver.getParamsFormAdEngine())
        builder.setBrackets(adBracketResolver.paramsFormAdEngine)
        builder.setAdOverlayTrackingListener(makeAdOverlayTrackingListener(adType))
        builder.setAdProcessingListener(makeAdProcessingListener(adType))
        builder.setAdsBlockListener(makeAdsBlockListener(adType, vtvAdSdkSync))

        // The preload policy follows the configured ad quartile one to one.
        val preloadPolicy = when (adPlayerSettings.adQuartile) {
            AdQuartile.FIRST -> VtvAdSdk.PreloadPolicy.FirstQuartile
            AdQuartile.SECOND -> VtvAdSdk.PreloadPolicy.SecondQuartile
            AdQuartile.THIRD -> VtvAdSdk.PreloadPolicy.ThirdQuartile
        }
        builder.setPreloadPolicy(preloadPolicy)
        builder.setTimeoutPerCreative(playerConfiguration.maxAdLengthMsec)
        // The playhead is captured at build time, so this instance keeps that value even after
        // later updates.
        builder.setMediaPlayHeadTs(mediaPlayHeadTs)
        builder.setConnectionTimeouts(ConnectionTimeouts())
        builder.setAdLoadingTimeoutMs(playerConfiguration.adLoadingTimeoutSec * 1000L)

        // Only live MIDROLL gets the slot length and timeout behaviour. CATCHUP_MIDROLL builds
        // without them.
        if (adType == AdType.MIDROLL) {
            slotLengthSec?.let { builder.setSlotLength(it) }
            when (adPlayerSettings.midrollSlotDurationBehaviour) {
                MidrollSlotDurationBehaviour.NEXT_LOAD ->
                    builder.setAdTimeoutSlotBehaviour(VtvAdSdk.TimeoutSlotBehaviour.NextLoad)
                MidrollSlotDurationBehaviour.END_SLOT ->
                    builder.setAdTimeoutSlotBehaviour(VtvAdSdk.TimeoutSlotBehaviour.EndSlot)
            }
        }

        when (adType) {
            AdType.MIDROLL, AdType.CATCHUP_MIDROLL -> {
                // The creative overdo limit applies to both mid-roll types, and only when it is
                // configured.
                playerConfiguration.maxCreativeOverdoCount?.let {
                    builder.setMaxCreativeOverdoCount(it)
                }
            }

            else -> Unit
        }

        // The MIME type order is passed exactly as given at construction.
        builder.setMimetypeOrder(adSrcOder)
    }

    /**
     * The listener is bound to one wrapper, so events from an old SDK reach only that old wrapper.
     */
    private fun makeAdsBlockListener(adType: AdType, vtvAdSdkSync: VtvAdSdkSync) =
        object : AdsBlockListener {
            override fun onAdsBlockStarted() {}

            override fun onAdRequest(adData: AdData) {
                callbacks.onRequestAd(adType)
                // The tracking call is launched because mapCurrentAdToAdTrackingData suspends. It
                // reads currentAd when it runs, which may already be a newer ad.
                launch {
                    valvoroStatisticTracker?.creativeRequest(mapCurrentAdToAdTrackingData(currentAd, adType))
                }
            }

            override fun onAdPrepared(hasCreatives: Boolean) {
                // This hands the preparation result to the wrapper that prepareAd was called on.
                vtvAdSdkSync.onPrepared(hasCreatives)
            }

            override fun onAdsBlockCompleted() {
                vtvAdSdkSync.onPlayed()
            }

            override fun onAdRequestError(vastUrl: String, error: Throwable) {
                // Request errors carry only the slot type and the failing VAST URL, not data read
                // from the viewer.
                trackCreativeError(AdTrackingData(adType, vastUrl), error)
            }
        }

    private fun makeAdProcessingListener(adType: AdType): AdProcessingListener =
        PlayerAdManagerImplAdProcessingListener(adType, this)

    private fun makeAdOverlayTrackingListener(adType: AdType) =
        object : AdOverlayTrackingListener {
            override fun onSizeChanged(left: Double, top: Double, width: Double, height: Double) {
            }

            override fun onTimeUpdate(durationSec: Int) {
                callbacks.onAdOverlayTimeUpdate(durationSec)
            }

            override fun onBuffering(isBuffered: Boolean) {
                callbacks.onAdOverlayBuffering(isBuffered)
            }

            override fun onPlay() {
                Loggi.d(TAG, "Click on play $adType advert")
            }

            override fun onExpanded() {
            }

            override fun onKeyPressed(keyCode: Int, event: KeyEvent) {
                callbacks.onKeyPressed(keyCode, event)
            }
        }

    /**
     * Every SDK field is read from the viewer. With a null ad they are all null, and the remaining
     * fields get fixed values.
     */
    internal suspend fun mapCurrentAdToAdTrackingData(ad: CurrentAd?, adType: AdType): AdTrackingData {
        val vastUrl = ad?.viewer?.vtvAdSdk?.getVastURL()
        val creativeUrl = ad?.viewer?.vtvAdSdk?.getCreativeURL()
        val creativeMimetype = ad?.viewer?.vtvAdSdk?.getCreativeMimetype()
        val bannerId = ad?.viewer?.vtvAdSdk?.getBannerId()
        val erid = ad?.viewer?.vtvAdSdk?.getErid()
        return AdTrackingData(
            adType,
            vastUrl,
            creativeUrl,
            creativeMimetype,
            bannerId,
            null,
            null,
            null,
            erid,
            false,
            0,
            0
        )
    }

    internal fun trackCreativeError(adTrackingData: AdTrackingData, error: Throwable) {
        valvoroStatisticTracker?.creativeError(adTrackingData, error)
    }

    /**
     * The payload runs through the tracker, which times it. With no tracker it runs untimed and
     * null is returned.
     */
    private suspend fun measureAdLoadingTime(payload: suspend () -> Unit): Long? {
        // The payload runs through the tracker, or directly when there is no tracker. The mid-roll
        // path uses the returned duration to shorten its start delay.
        return valvoroStatisticTracker?.measureAdLoadingTime(payload) ?: run { payload(); null }
    }

    /**
     * The URL is resolved by the mustache resolver first and then by the bracket resolver.
     */
    private fun prepareUrl(url: String) =
        url.let(adMustacheResolver::prepareUrl).let(adBracketResolver::prepareUrl)

    private fun getAdsForPosition(position: String): List<AdObject> {
        return when (playerConfiguration.adsPriority) {
            // The EPG source takes the current program's entries of type "ad_position" whose
            // position matches, and drops entries that do not convert. With no provider or no
            // entries the list is empty.
            AdsPriority.EPG -> {
                val epgAdObjectsForPosition = mutableListOf<AdObject>()
                epgProvider?.currentAd
                    ?.filterNotNull()
                    ?.filter { it.type == "ad_position" }
                    ?.forEach { adEntry ->
                        val ads: List<AdObject?> = adEntry.ads.map { it?.let { entry -> AdObject.toAdObject(entry) } }
                        if (adEntry.position == position) epgAdObjectsForPosition.addAll(
                            ads.filterNotNull()
                        )
                    }
                epgAdObjectsForPosition
            }

            AdsPriority.MAIN -> {
                // With the MAIN source, ads come from the data source list for the position, and
                // an unknown position gives an empty list.
                when (position) {
                    "catchup_preroll" -> playerDataSource.catchupPreRollsUrls
                    "preroll" -> playerDataSource.preRollUrls
                    "catchup_pauseroll" -> playerDataSource.catchupPauseRollUrls
                    "catchup_midroll" -> playerDataSource.catchupMidRollUrls
                    "pauseroll" -> playerDataSource.pauseRollUrls
                    "midroll" -> playerDataSource.midRollUrls
                    else -> emptyList()
                }
            }
        }
    }

    // --- Ad Time Tracking ---
    internal fun updatePrerollLastShowedTime() {
        // The current wall-clock time is stored under the key that hasPrerollTimeout reads.
        val currentTimestamp = Calendar.getInstance().timeInMillis
        preferencesHelper.putLong("last_preroll_showed_time", currentTimestamp)
    }

    internal fun updateCatchupPrerollLastShowedTime() {
        val currentTimestamp = Calendar.getInstance().timeInMillis
        preferencesHelper.putLong("last_catchup_preroll_showed_time", currentTimestamp)
    }

    private fun hasPrerollTimeout(prerollsIntervalSecToUse: Int): Boolean {
        val lastPrerollShowedTime = preferencesHelper.getLong("last_preroll_showed_time")
        val currentTimeMs = Calendar.getInstance().timeInMillis
        // Integer division floors to whole seconds. For example, a 1999 ms gap counts as 1 s.
        val diffSec = (currentTimeMs - lastPrerollShowedTime) / 1000

        Loggi.d("Preroll time difference: $diffSec")
        Loggi.d("Preroll interval sec: $prerollsIntervalSecToUse")
        // Returns true while too little time has passed. For example, an interval of 600 with 300
        // s elapsed returns true, and the pre-roll is skipped.
        return prerollsIntervalSecToUse > diffSec
    }

    private fun hasCatchupPrerollTimeout(prerollsIntervalSecToUse: Int): Boolean {
        val lastCatchupPrerollShowedTime = preferencesHelper.getLong("last_catchup_preroll_showed_time")
        val currentTimeMs = Calendar.getInstance().timeInMillis
        val diffSec = (currentTimeMs - lastCatchupPrerollShowedTime) / 1000

        Loggi.d("Catchup preroll time difference: $diffSec")
        Loggi.d("Catchup preroll interval sec: $prerollsIntervalSecToUse")
        // Same rule as for regular pre-rolls, but it reads the catch-up timestamp key.
        return prerollsIntervalSecToUse > diffSec
    }

    companion object {
        private const val TAG = "PlayerAdManager"
        private const val ERROR_MESSAGE_AD_NULL_OR_EMPTY_URL = "Vast url is null or empty"

        /**
         * Poll step in milliseconds for the hidden-player wait. Each step is also deducted from
         * the mid-roll play time.
         */
        private const val FOREGROUND_CHECK_TIMEOUT = 500L
    }
}
