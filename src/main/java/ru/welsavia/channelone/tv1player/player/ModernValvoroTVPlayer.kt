/*
 * Runs one playback session of a live, DVR or VOD stream together with its ads, blackouts,
 * geo-blocking and statistics. `start` stores the `PlayerDataSource`, rebuilds the ad resolvers
 * and heartbeat tracker, and then, on the main thread, picks geo-block, a pre-roll or plain
 * content. The ad manager reports back through the `finish*Slot` and `onStartPlayingAd` callbacks,
 * which switch the view between the ad container and the stream and move `VideoPlayer` between
 * states. The restrictions resolver calls `startRestriction` and `startMainVideo` to swap in a
 * blackout. Content start and end statistics are kept paired by `isContentSessionActive` and the
 * one-shot `pendingContentStartTrigger`, so every path that leaves or re-enters content must
 * update them.
 */
package ru.welsavia.channelone.tv1player.player

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.media3.ui.PlayerView

import java.net.URL
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext
import kotlin.math.max

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.ad.AdBracketsResolver
import ru.welsavia.channelone.tv1player.ad.AdMustacheResolver
import ru.welsavia.channelone.tv1player.ad.AdTrackingMapper
import ru.welsavia.channelone.tv1player.ad.PlayerAdManager
import ru.welsavia.channelone.tv1player.ad.PlayerAdManagerCallbacks
import ru.welsavia.channelone.tv1player.ad.PlayerAdManagerImpl
import ru.welsavia.channelone.tv1player.api.entries.AdInjectSchedule
import ru.welsavia.channelone.tv1player.api.entries.AdInjection
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.callbacks.BandwidthEstimateCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.PlaybackStateCallback
import ru.welsavia.channelone.tv1player.player.callbacks.PlayerCallbacks
import ru.welsavia.channelone.tv1player.player.listeners.ContentSwitcher
import ru.welsavia.channelone.tv1player.player.model.AdPlayerSettings
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.player.model.Content
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.MainStream
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.VideoType
import ru.welsavia.channelone.tv1player.player.model.VolumeState
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import ru.welsavia.channelone.tv1player.tracker.internal.HeartbeatTracker
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.ui.ContentModeManager
import ru.welsavia.channelone.tv1player.ui.VideoPlayer
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.MetadataStateBus
import ru.welsavia.channelone.tv1player.util.PlaybackPosition
import ru.welsavia.channelone.tv1player.util.PlayerQualityStateBus
import ru.welsavia.channelone.tv1player.util.PlayerStateBus
import ru.welsavia.channelone.tv1player.util.PreferencesHelper
import ru.welsavia.channelone.tv1player.util.ResolutionStateBus
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.widget.ValvoroPlayerToolbarListener
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.valvoro.tvis.TvisSDK
import ru.valvoro.tvis.interfaces.TvisEventsListener
import ru.valvoro.tvis.models.TvisAdData
import ru.valvoro.tvis.views.TvisContainerView

import tv.valvoro.ads.entries.AdData

/**
 * Session controller that also acts as the ad manager's callback target and the restrictions
 * listener. `isFirstPlayOrAd` and `isFirstPlayMainContent` are one-shot flags: each is cleared the
 * first time its statistic is sent. `isInPictureInPicture` changes later through
 * `setIsInPictureOnPicture`.
 */
internal class ModernValvoroTVPlayer(
    private val context: Context,
    internal val videoPlayer: VideoPlayer,
    private val videoPanel: VideoPanel,
    private val adContainerViewGroup: ViewGroup,
    private val tvisContainer: TvisContainerView,
    private val videoContainer: PlayerView,
    internal val completionCallbacksListener: CompletionCallbacks,
    private var adEventsListener: AdEventsListener,
    private var isInPictureInPicture: Boolean,
    private var isFirstPlayOrAd: Boolean,
    private var isFirstPlayMainContent: Boolean,
    private val adPlayerSettings: AdPlayerSettings,
    private val playerConfiguration: PlayerConfiguration,
    internal val valvoroStatisticTracker: ValvoroStatisticTracker?,
    private val summaryPrerollTimeMsec: Long,
    private val vastViewOverlayProducer: (() -> VastViewOverlay?)?,
    private val preferencesHelper: PreferencesHelper,
    internal val contentModeManager: ContentModeManager,
    internal val catchUpPositionManager: CatchUpPositionManager,
    private val videoPanelPresenter: VideoPanelPresenter,
    private val userFrequencyManager: UserFrequencyManager?,
    private val valvoroTvApiCallbacks: ContentSwitcher,
    playerCallbacks: PlayerCallbacks
) : ValvoroTvPlayerApi,
    RestrictionsListener,
    ValvoroTvPlayerLifecycleBehaviour,
    PlayerAdManagerCallbacks, ValvoroTVPlayerInternalInterface,
    CoroutineScope {

    companion object {
        private const val TAG: String = "ModernValvoroPlayer"
        private const val COUNT_GAP: Long = 1000 * 10
        private const val AD_INJECTION_PAUSE_GAP_WHEN_AD_PLAY: Long = 500
    }

    /**
     * True only when the restriction replacement URL is an empty string; it then selects the
     * built-in blackout screen. A null URL leaves it false, so the replacement-stream branch of
     * `showRestriction` runs. `startMainVideo` and the blackout panel callbacks pass this value to
     * the listener.
     */
    internal var isNeedDefaultBlackout: Boolean = false
    /**
     * Wall-clock milliseconds at which the current session began watching. `getSummaryWatchTime`
     * turns the elapsed time into whole seconds: a start at 1,000,000 read at 1,065,500 gives 65.
     */
    private var summaryWatchTime = 0L
    /**
     * Offset subtracted from the wall clock in `getPlaybackTimestamp`; a value of 30,000 makes the
     * playback timestamp trail the device clock by 30 seconds.
     */
    internal var playbackDelta = 0L
    private var playerDataSource: PlayerDataSource? = null
    private var epgProvider: EpgProvider? = null
    /**
     * Target of the latest DVR seek. It is cleared once `onTimeLineChanged` reports a real
     * timeline position. A pause that arrives in between saves this target instead of the older
     * `lastKnowTimestamp`, so resume returns to where the user seeked.
     */
    private var dvrSeekTargetTimestampMs: Long? = null
    private val userAgent: String = playerConfiguration.userAgent
    private val playerConnectionTimeoutMs = playerConfiguration.playerConnectTimeoutMs
    private val playerReadTimeOutMs = playerConfiguration.playerReadTimeoutMs
    /**
     * Playback timestamp at which the last ad slot ended, or at which content started.
     * `restoreVodPosition` resets it to 0 together with the ad manager's own marker.
     */
    internal var lastAdSlotFinished = 0L
    /**
     * Start of the current VOD program in milliseconds, from `setVodProgramStartTime`.
     * `finishMidRollSlot` subtracts it to turn an absolute mid-roll end time into a VOD offset.
     */
    private var vodStartTimeMs = 0L

    /**
     * Assigned in `start` before the ad manager receives it; reading it before the first `start`
     * throws.
     */
    internal lateinit var adBracketResolver: AdBracketsResolver
    private lateinit var adMustacheResolver: AdMustacheResolver
    private var adScheduleFetcherJob: Job? = null
    internal var mHeartbeatTracker: HeartbeatTracker? = null
    /**
     * Most recent timeline timestamp reported by the panel. A DVR pause falls back to it when no
     * seek target is pending.
     */
    private var lastKnowTimestamp = 0L
    internal var lastFailureTimestamp = 0L
    private var metadataListenerJob: Job? = null
    internal var tvisSDK: TvisSDK? = null
    /**
     * A supervisor job keeps one failing child coroutine from cancelling the others. `stop`
     * cancels only its children, so the scope still accepts launches if the object is started
     * again.
     */
    private val job: CompletableJob = SupervisorJob()
    /**
     * True between a `contentStart` and its matching `mainContentEnd`. Both sides flip it with
     * compare-and-set, so repeated start or end calls send at most one event each.
     */
    private val isContentSessionActive = AtomicBoolean(false)
    /**
     * Armed by `pauseForVodList` and disarmed by `finishVodListPauseIfNeeded`. Only one pause-end
     * event follows each armed pause, however often either method is called.
     */
    private val shouldTrackVodListPauseEnd = AtomicBoolean(false)

    /**
     * Passed with every main-content error report, so the tracker receives the most recent stream
     * failure along with the message.
     */
    internal var lastStreamException: Exception? = null

    /**
     * Wall-clock time of the most recent user pause, read by the pause-roll checks. A value of 0
     * or less means no pause, and no pause-roll is offered.
     */
    internal var lastPauseTimestamp = 0L

    /**
     * Coroutines launched without an explicit dispatcher run on the main thread. The ad schedule
     * fetcher overrides this with `Dispatchers.IO`.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    internal var onChromeCastStateChangedListener: OnChromeCastStateChangedListener =
        ChromeCastStateListener()
    internal var selectedQuality: Quality = Quality.Auto
    /**
     * Set once by `stop` and never cleared in this class. The ad-finish paths check it so they
     * leave `VideoPlayer` and the views alone after release.
     */
    private var isPlayerReleased: Boolean = false
    /**
     * Set when a catch-up pre-roll had to wait because autoplay was off. `resumeSession` consumes
     * it and shows the pre-roll first.
     */
    private var isCatchUpPreRollPending: Boolean = false
    /**
     * Same as the catch-up flag above, but for the live pre-roll; `resumeSession` checks it first.
     */
    private var isPreRollPending: Boolean = false

    @Volatile
    private var isPlayerHidden: Boolean = false
    /**
     * Replaced as a whole list by each schedule fetch on the IO dispatcher; `start` resets it to
     * an empty list before a new fetch begins.
     */
    internal var mAdInjections: List<AdInjection> = mutableListOf()
    /**
     * Copied from the data source in `start`. Decides whether the progress bar is shown while an
     * ad hides the stream.
     */
    private var needToShowProgressBar: Boolean = true
    /**
     * Set in `onStartPlayingAd` and cleared in `clearCurrentAd`. `abortAdSlot` uses
     * compare-and-set on it so cleanup and the slot-end event happen once. The private
     * `isAdPlaying()` method asks the ad manager instead and does not read this flag.
     */
    private var isAdPlaying = AtomicBoolean(false)

    /**
     * Last linear-ad permission received from the ad injection schedule. `isAdNotAllowed` blocks
     * ads while it is false.
     */
    private var isLinearAdvertisementAllowed = true
    /**
     * Only a change from allowed to disallowed acts: it skips the ad that is playing, on the main
     * thread. A second `false` in a row does nothing because the values are already equal. The
     * field itself is written right away on the calling thread.
     */
    private fun setLinearAdvertisementAllowed(isAllowed: Boolean) {
        if (!isAllowed && isAllowed != isLinearAdvertisementAllowed) {
            launch(Dispatchers.Main) {
                skipAdToContent()
            }
        }
        isLinearAdvertisementAllowed = isAllowed
    }

    private var isTvisAllowed: Boolean = true
    /**
     * The comparison and the write both run inside the main-thread coroutine, so schedule updates
     * are applied in dispatch order. For example, current true with a new false stops the service;
     * a following false changes nothing.
     */
    private fun setTvisAllowed(isAllowed: Boolean) {
        launch(Dispatchers.Main) {
            if (isAllowed != isTvisAllowed) {
                if (isAllowed) {
                    startTvisServiceIfNeed()
                } else {
                    stopTvisService()
                }
            }
            isTvisAllowed = isAllowed
        }
    }

    /**
     * Returns true only if all of these hold: the pause-roll delay is non-zero, a pause was
     * recorded, at least the delay has passed since then, and a pause-roll source exists. A source
     * is a URL list or an EPG ad with position "pauseroll". With a delay of 5000 and a pause at
     * 10,000, the answer is false at 14,000 and can be true at 16,000.
     */
    internal fun isNeedTryShowPauseRoll(lastPauseTimestamp: Long): Boolean {
        val isPlayerPauseRollLocated =
            playerDataSource?.pauseRollUrls?.isNotEmpty() == true || (epgProvider?.currentAd
                ?.count { it?.position == "pauseroll" } ?: 0) > 0

        // A delay of exactly zero turns pause-rolls off. A null delay is not equal to 0L, so it
        // reaches the `when` and is treated as a zero wait.
        return if (playerDataSource?.pauseRollDelay == 0.toLong()) {
            false
        } else {
            when {
                lastPauseTimestamp <= 0 -> false

                System.currentTimeMillis() - lastPauseTimestamp < (playerDataSource?.pauseRollDelay
                    ?: 0) -> false

                isPlayerPauseRollLocated -> true

                else -> false
            }
        }
    }

    /**
     * Catch-up counterpart of `isNeedTryShowPauseRoll`. It uses the same `pauseRollDelay` timing,
     * but looks for catch-up pause-roll URLs or EPG ads with position "catchup_pauseroll".
     */
    internal fun isNeedTryShowCatchupPauseRoll(lastPauseTimestamp: Long): Boolean {
        val isPlayerPauseRollLocated =
            playerDataSource?.catchupPauseRollUrls?.isNotEmpty() == true || (epgProvider?.currentAd
                ?.count { it?.position == "catchup_pauseroll" } ?: 0) > 0

        return if (playerDataSource?.pauseRollDelay == 0.toLong()) {
            false
        } else {
            when {
                lastPauseTimestamp <= 0 -> false
                System.currentTimeMillis() - lastPauseTimestamp < (playerDataSource?.pauseRollDelay
                    ?: 0) -> false
                isPlayerPauseRollLocated -> true
                else -> false
            }
        }
    }

    /**
     * Receives this player as its callback target. The two lambdas are called each time the
     * manager asks, so it always sees the current hidden state and ad permission rather than
     * values from construction time.
     */
    internal val playerAdManager: PlayerAdManager = PlayerAdManagerImpl(
        context,
        adContainerViewGroup,
        adPlayerSettings,
        playerConfiguration,
        valvoroStatisticTracker,
        preferencesHelper,
        this,
        summaryPrerollTimeMsec,
        vastViewOverlayProducer,
        { isPlayerHidden },
        { isAdNotAllowed() },
        playerConfiguration.adSrcOrder ?: emptyList()
    )
    internal var restrictionsResolver: RestrictionsResolver? = null
    /**
     * Holds which event should send the deferred `contentStart`. It is consumed at most once
     * through compare-and-set, and cleared by `start`, `stop` and `startRestriction`.
     */
    internal val pendingContentStartTrigger: AtomicReference<PendingContentStartTrigger?> =
        AtomicReference()

    /**
     * `PLAYER_START` is sent from the panel's `onStart`, or from an `isPlaying` change once first
     * play is already tracked. `PLAYBACK_RESUMED` is sent only from an `isPlaying` change after a
     * seek, resume or pause-roll.
     */
    internal enum class PendingContentStartTrigger {
        PLAYER_START,
        PLAYBACK_RESUMED
    }

    /**
     * Registers the bandwidth and playback-state callbacks and starts two collectors on the
     * main-thread scope. The collectors run until `stop` cancels the job's children.
     */
    init {
        playerCallbacks.setBandwidthEstimateListener(object : BandwidthEstimateCallback {
            override fun onBandwidthEstimateChanged(bandwidthEstimateBps: Long) {
                valvoroStatisticTracker?.setBandwidthEstimateBps(bandwidthEstimateBps)
            }
        })

        launch {
            PlayerStateBus.playerState.collect(PlayerStateCollector(this@ModernValvoroTVPlayer))
        }

        launch {
            ResolutionStateBus.resolutionState.collect(VideoResolutionCollector(this@ModernValvoroTVPlayer))
        }

        playerCallbacks.setPlaybackStateListener(object : PlaybackStateCallback {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                handleIsPlayingChanged(isPlaying)
            }
        })
    }

    /**
     * Sends `mainContentEnd` only while a content session is open and closes it; further calls do
     * nothing until a new start.
     */
    internal fun trackContentEndIfNeeded() {
        if (isContentSessionActive.compareAndSet(true, false)) {
            valvoroStatisticTracker?.mainContentEnd()
        }
    }

    /**
     * Opens a content session and sends `contentStart` only if none is open; a duplicate call
     * sends nothing.
     */
    private fun trackContentStartIfNeeded() {
        if (isContentSessionActive.compareAndSet(false, true)) {
            valvoroStatisticTracker?.contentStart()
        }
    }

    /**
     * Clears the trigger only if it still equals `expectedTrigger`; if another trigger replaced it
     * in the meantime, nothing is sent. Called with null while nothing is pending, the compare
     * succeeds and content start is still tracked.
     */
    private fun sendPendingContentStartIfNeeded(expectedTrigger: PendingContentStartTrigger?) {
        if (pendingContentStartTrigger.compareAndSet(expectedTrigger, null)) {
            trackContentStartIfNeeded()
        }
    }

    /**
     * `PLAYBACK_RESUMED` always qualifies here. `PLAYER_START` qualifies only after first play has
     * been tracked, because the first start goes through the panel's `onStart`. The trigger read
     * at the top is passed as the expected value, so a trigger changed in between is left for its
     * own event.
     */
    private fun handleIsPlayingChanged(isPlaying: Boolean) {
        val trigger = pendingContentStartTrigger.get()
        val shouldTrackContentStart = trigger == PendingContentStartTrigger.PLAYBACK_RESUMED ||
            (trigger == PendingContentStartTrigger.PLAYER_START && !isFirstPlayMainContent)

        if (isPlaying && shouldTrackContentStart && getContentType().let {
                it is VideoPlayer.ContentType.MAIN || it is VideoPlayer.ContentType.DVR || it is VideoPlayer.ContentType.VOD
            }
        ) {
            sendPendingContentStartIfNeeded(trigger)
        }
    }

    private fun clearPendingContentStartTrigger() {
        pendingContentStartTrigger.set(null)
    }

    /**
     * The condition is true for any content type in `STARTED`, and for restriction or geo-block
     * content in any state.
     */
    internal fun stopHeartbeatOnMainContentPlaying() {
        if (isMainContentPlaying()) {
            mHeartbeatTracker?.stopHeartbeat()
        }
    }

    private fun isMainContentPlaying(): Boolean {
        return getState() == VideoPlayer.State.STARTED || getContentType().let {
            it is VideoPlayer.ContentType.RESTRICTION || it is VideoPlayer.ContentType.GEO_BLOCKED
        }
    }

    /**
     * One-shot: after the first call the flag is false and later calls send nothing.
     */
    private fun trackFirstPlayOrAdIfNeed() {
        if (isFirstPlayOrAd) {
            isFirstPlayOrAd = false
            completionCallbacksListener.onFirstPlayOrAdTracked()
            valvoroStatisticTracker?.firstPlayOrAd()
        }
    }

    private fun stopHeartbeats() {
        mHeartbeatTracker?.stopHeartbeatTns()
        mHeartbeatTracker?.stopHeartbeat()
    }

    private fun startHeartbeats() {
        mHeartbeatTracker?.startHeartbeatTns()
        mHeartbeatTracker?.startHeartbeat()
    }

    /**
     * Forces autoplay on in the stored data source before anything else. A pending live pre-roll
     * wins over a pending catch-up pre-roll, and either one returns early without touching
     * heartbeats. Otherwise an ad or a paused player is set to `STARTED`; if neither, only the
     * regular heartbeat is restarted. The TNS heartbeat is started in both of those cases.
     */
    fun resumeSession() {
        if (playerDataSource?.isAutoPlaybackMainVideo != true) {
            playerDataSource = playerDataSource?.copy(isAutoPlaybackMainVideo = true)
        }

        if (isPreRollPending) {
            isPreRollPending = false
            launch(Dispatchers.Main) {
                tryShowPreRollSlot()
            }
            return
        }

        if (isCatchUpPreRollPending) {
            isCatchUpPreRollPending = false
            launch(Dispatchers.Main) {
                tryShowCatchUpPreRollSlot()
            }
            return
        }

        if ((getContentType() is VideoPlayer.ContentType.ADVERT) || getState() is VideoPlayer.State.PAUSED) {
            videoPlayer.setState(getContentType().copyWithState(VideoPlayer.State.STARTED))
        } else {
            mHeartbeatTracker?.startHeartbeat()
        }

        mHeartbeatTracker?.startHeartbeatTns()
    }

    /**
     * Acts only when an ad is showing or the player is paused. Resuming itself is left to the
     * listener's play-click handling.
     */
    override fun resume() {
        if (!(getContentType() is VideoPlayer.ContentType.ADVERT) && getState() !is VideoPlayer.State.PAUSED) {
            return
        }

        completionCallbacksListener.onPlayClick()
    }

    /**
     * Ignored unless the player is `STARTED`, `PREPARING` or `PREPARED`. The catch-up position is
     * saved before the state turns `PAUSED`, so `resumeFromBackground` can restore it later.
     */
    override fun pause() {
        if (videoPlayer.currentState != VideoPlayer.State.STARTED && videoPlayer.currentState != VideoPlayer.State.PREPARING && videoPlayer.currentState != VideoPlayer.State.PREPARED) {
            return
        }

        when (getContentType()) {
            is VideoPlayer.ContentType.DVR -> {
                // A pending seek target is preferred over the last timeline timestamp, because the
                // timeline may not have caught up with a recent seek yet.
                catchUpPositionManager.setDvrPositionMs(dvrSeekTargetTimestampMs ?: lastKnowTimestamp)
            }

            is VideoPlayer.ContentType.VOD -> {
                catchUpPositionManager.setVodPositionMs(getCurrentPlaybackPosition())
            }

            else -> Unit
        }

        val currentContentTypeGroup = getContentType()
        videoPlayer.setState(currentContentTypeGroup.copyWithState(VideoPlayer.State.PAUSED))
        completionCallbacksListener.onPauseClick()
    }

    /**
     * Applies only to main, VOD or DVR content, and only once until `finishVodListPauseIfNeeded`
     * disarms it. The flag is armed before the paused check, so a call made while already paused
     * still leaves it set.
     */
    fun pauseForVodList() {
        when (getContentType()) {
            is VideoPlayer.ContentType.MAIN,
            is VideoPlayer.ContentType.VOD,
            is VideoPlayer.ContentType.DVR -> Unit
            else -> return
        }
        if (!shouldTrackVodListPauseEnd.compareAndSet(false, true)) {
            return
        }
        if (getState() is VideoPlayer.State.PAUSED) {
            return
        }
        trackContentEndIfNeeded()
        valvoroStatisticTracker?.mainContentPauseStart()
        lastPauseTimestamp = System.currentTimeMillis()
    }

    /**
     * Sends the pause end once per armed pause. When asked, it arms `PLAYBACK_RESUMED` so
     * `contentStart` is sent only once playback actually runs again.
     */
    fun finishVodListPauseIfNeeded(shouldTrackContentStartOnResume: Boolean) {
        if (shouldTrackVodListPauseEnd.compareAndSet(true, false)) {
            valvoroStatisticTracker?.mainContentPauseEnd()
            if (shouldTrackContentStartOnResume) {
                pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYBACK_RESUMED)
            }
        }
    }

    /**
     * `isPlayerReleased` is set first, so ad callbacks that arrive later skip their state changes.
     * Content end is tracked before the statistic tracker is released, and `STOPPED` is set before
     * `VideoPlayer` is released. `cancelChildren` stops the collectors, the fetcher and any
     * pending launches, but the scope itself stays open.
     */
    override fun stop() {
        Loggi.d(TAG, "Player stop requested. Releasing resources.")
        isPlayerReleased = true
        trackContentEndIfNeeded()
        clearPendingContentStartTrigger()
        adScheduleFetcherJob?.cancel()
        adScheduleFetcherJob = null

        restrictionsResolver?.release()
        restrictionsResolver = null
        mHeartbeatTracker?.release()
        mHeartbeatTracker = null

        valvoroStatisticTracker?.releaseTracker()
        videoPlayer.setState(getContentType().copyWithState(VideoPlayer.State.STOPPED))

        videoPlayer.setDisplay(null)

        videoPlayer.release()
        videoPanelPresenter.release()
        tvisSDK?.release()
        tvisSDK = null
        playerAdManager.release()
        metadataListenerJob?.cancel()
        metadataListenerJob = null
        job.cancelChildren()
    }

    override fun setDisplay(surfaceHolder: PlayerView) {
        videoPlayer.setDisplay(surfaceHolder)
    }

    /**
     * Enabling calls `restoreVolume` and disabling calls `muteVolume`; the level in between is
     * kept by `VideoPlayer`.
     */
    override fun setVolumeEnabled(enabled: Boolean) {
        if (enabled) {
            videoPlayer.restoreVolume()
        } else {
            videoPlayer.muteVolume()
        }
    }

    /**
     * A VOD seek closes the content session and arms `PLAYBACK_RESUMED`. If the player is paused,
     * the clamped target is also stored so a later resume restores it. A DVR seek stores its
     * target the same way and relies on `seekToDvr` for tracking. Other content types are only
     * clamped and seeked.
     */
    override fun seekTo(position: Long) {
        if (getContentType() is VideoPlayer.ContentType.VOD) {
            trackContentEndIfNeeded()
            pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYBACK_RESUMED)
            if (getState() == VideoPlayer.State.PAUSED) {
                catchUpPositionManager.setVodPositionMs(getSafeSeekPosition(position))
            }

            restoreVodPosition(position)
        } else if (getContentType() is VideoPlayer.ContentType.DVR) {
            if (getState() == VideoPlayer.State.PAUSED) {
                catchUpPositionManager.setDvrPositionMs(position)
            }
            seekToDvr(position)
        } else {
            videoPlayer.seekTo(getSafeSeekPosition(position))
        }
    }

    /**
     * Clamps to zero and, when the duration is known, to the duration; main content uses the live
     * window instead of the duration. Examples: -500 gives 0; 90,000 with a duration of 60,000
     * gives 60,000; 90,000 with a duration of 0 stays 90,000.
     */
    private fun getSafeSeekPosition(position: Long): Long {
        val requestedPosition = position.coerceAtLeast(0L)
        val duration = if (getContentType() is VideoPlayer.ContentType.MAIN) {
            videoPlayer.liveWindowDuration
        } else {
            videoPlayer.duration
        }
        return if (duration > 0L) requestedPosition.coerceAtMost(duration) else requestedPosition
    }

    override fun getCurrentPlaybackPosition(): Long {
        return videoPlayer.currentPosition
    }

    override fun getCurrentWindowIndex(): Int {
        return videoPlayer.currentWindowIndex
    }

    override fun getState(): VideoPlayer.State {
        return videoPlayer.currentState
    }

    override fun getContentType(): VideoPlayer.ContentType {
        return videoPlayer.contentType
    }

    override fun getCurrentTime(): Date {
        return TimeUtils.getUTCdatetimeAsDate()
    }

    override fun getDuration(): Long {
        return videoPlayer.duration
    }

    /**
     * Only a volume of exactly `0f` counts as muted; any other value reports enabled.
     */
    override fun getVolumeState(): VolumeState {
        return if (videoPlayer.volume == 0f) VolumeState.MUTED else VolumeState.ENABLED
    }

    /**
     * A null quality is stored as `Auto`, but the bus is given the original null. The return value
     * is whatever `VideoPlayer.selectQuality` reports.
     */
    override fun setQuality(quality: Quality?): Boolean {
        selectedQuality = quality ?: Quality.Auto
        PlayerQualityStateBus.postPlayerQualityState(PlayerQualityState.QualityChanged(quality))
        return updatePlayerQuality()
    }

    /**
     * Re-applies the stored choice. The capping setters below call it after each limit change, so
     * the selection respects the new limits.
     */
    internal fun updatePlayerQuality(): Boolean = videoPlayer.selectQuality(selectedQuality)

    override fun enableSubtitles(subtitles: Subtitle?): Boolean {
        return videoPlayer.enableSubtitles(subtitles)
    }

    override fun disableSubtitles(): Boolean {
        return videoPlayer.disableSubtitles()
    }

    /**
     * Hands the switch to the content switcher; this method changes no player state itself.
     */
    override fun setContent(content: Content) {
        valvoroTvApiCallbacks.onSwitchContentMode(content)
    }

    /**
     * User-initiated DVR seek: closes the content session and arms a resume-triggered start.
     * `restoreDvrPosition` performs the same seek without any statistics.
     */
    override fun seekToDvr(timestamp: Long) {
        trackContentEndIfNeeded()
        pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYBACK_RESUMED)
        dvrSeekTargetTimestampMs = timestamp
        videoPlayer.seekToDvr(timestamp)
    }

    internal fun restoreDvrPosition(timestamp: Long) {
        dvrSeekTargetTimestampMs = timestamp
        videoPlayer.seekToDvr(timestamp)
    }

    /**
     * Clears both the local and the ad manager's last-slot-end markers before seeking to the
     * clamped position.
     */
    internal fun restoreVodPosition(position: Long) {
        lastAdSlotFinished = 0
        playerAdManager.resetLastAdSlotEndTimestamp()
        videoPlayer.seekTo(getSafeSeekPosition(position))
    }

    override fun getQuality(): Quality {
        return selectedQuality
    }

    override fun setToolbarListener(listener: ValvoroPlayerToolbarListener) {
        videoPanel.setToolbarListener(listener)
    }

    fun setOnChromeCastStateAvailableListener(listener: OnChromeCastStateChangedListener) {
        onChromeCastStateChangedListener = listener
    }

    /**
     * The first matching branch wins, so the order matters. Any preparing state is classed as
     * initial buffering before the content type is checked, so an ad in `PREPARING` is not
     * reported as an ad start. Examples: first play of main content in `PREPARING` gives
     * `onPlayerInitBeforeStreamStart`; VOD in `STARTED` gives `onMainContentStarted`; main content
     * in `STOPPED` falls through to `release`.
     */
    internal fun updateTrackerState(state: VideoPlayer.State, contentType: VideoPlayer.ContentType) {
        val stateChanger = valvoroStatisticTracker?.getTrackerTimerStateChanger() ?: return
        val isPreparingState = state is VideoPlayer.State.PREPARED || state is VideoPlayer.State.PREPARING
        when {
            isFirstPlayOrAd && isPreparingState -> {
                stateChanger.onPlayerInitBeforeStreamStart()
            }
            isPreparingState -> {
                stateChanger.onInitialBuffering()
            }
            contentType is VideoPlayer.ContentType.ADVERT -> {
                stateChanger.onAdStarted()
            }
            state is VideoPlayer.State.PAUSED -> {
                stateChanger.onPaused()
            }
            contentType is VideoPlayer.ContentType.RESTRICTION -> {
                stateChanger.onBlackoutStarted()
            }
            // Geo-blocked content in any state other than the preparing ones is reported as main
            // content.
            contentType is VideoPlayer.ContentType.GEO_BLOCKED -> {
                stateChanger.onMainContentStarted()
            }
            state is VideoPlayer.State.STARTED &&
                    (contentType is VideoPlayer.ContentType.MAIN ||
                            contentType is VideoPlayer.ContentType.DVR ||
                            contentType is VideoPlayer.ContentType.VOD) -> {
                stateChanger.onMainContentStarted()
            }
            else -> {
                stateChanger.release()
            }
        }
    }

    private fun presetStartWatchingTime() {
        summaryWatchTime = System.currentTimeMillis()
    }

    /**
     * The previous fetcher is cancelled every time, even when no new one starts. Main content uses
     * the data-source flag and a period already in milliseconds. DVR uses the configuration flag
     * with its period converted from seconds, so 30 becomes 30,000. VOD fetches the current
     * program's schedule once.
     */
    private fun startAdScheduleFetching() {
        adScheduleFetcherJob?.cancel()

        var adInjectionScheduleUrl: String? = null
        var adInjectionScheduleRefreshPeriodInMillis = 0L
        var oneTimeFetch = false

        when (contentModeManager.toPlayerContentType()) {
            is VideoPlayer.ContentType.MAIN -> {
                if (playerDataSource?.isUsingAdInjections == true) {
                    adInjectionScheduleUrl = playerDataSource?.adInjectionsScheduleUrl
                    adInjectionScheduleRefreshPeriodInMillis =
                        playerDataSource?.adScheduleRefreshPeriod ?: 0L
                }
            }

            is VideoPlayer.ContentType.DVR -> {
                if (playerConfiguration.isUsingAdInjections) {
                    adInjectionScheduleUrl = playerDataSource?.dvrAdInjectionsUrl

                    adInjectionScheduleRefreshPeriodInMillis =
                        playerConfiguration.dvrAdInjectionsRefreshSec * 1000L
                }
            }

            is VideoPlayer.ContentType.VOD -> {
                oneTimeFetch = true
                if (playerConfiguration.isUsingAdInjections) {
                    adInjectionScheduleUrl = epgProvider?.currentVodProgram?.vodAdInjectionsUrl
                }
            }

            else -> {
                // no action
            }
        }

        // No URL, or an empty one, means no fetcher; earlier injections stay as they were.
        if (adInjectionScheduleUrl.isNullOrEmpty()) {
            return
        }

        adScheduleFetcherJob = launchAdScheduleFetcher(
            url = adInjectionScheduleUrl,
            refreshIntervalMillis = adInjectionScheduleRefreshPeriodInMillis,
            oneTimeFetch = oneTimeFetch
        )
    }

    /**
     * Runs on the IO dispatcher. The repository is read from the current data source when the
     * coroutine starts; if there is none, it ends without fetching. A null schedule becomes an
     * empty schedule. Each fetch replaces the injection list and pushes both permission flags. In
     * periodic mode, cancellation is noticed at the `isActive` checks and inside `delay`.
     */
    private fun launchAdScheduleFetcher(
        url: String,
        refreshIntervalMillis: Long,
        oneTimeFetch: Boolean
    ) = launch(Dispatchers.IO) {
        val advertInjectionsRepository = this@ModernValvoroTVPlayer.playerDataSource?.advertInjectionsRepository
            ?: return@launch

        if (oneTimeFetch) {
            if (isActive) {
                val adInjectSchedule = advertInjectionsRepository.schedule(url)
                    ?: AdInjectSchedule.emptyAdInjectSchedule()
                this@ModernValvoroTVPlayer.mAdInjections = adInjectSchedule.adInjections ?: listOf()
                setLinearAdvertisementAllowed(adInjectSchedule.linearAdvertisementAllowed)
                setTvisAllowed(adInjectSchedule.tvisAllowed)
            }
        } else {
            while (isActive) {
                val adInjectSchedule = advertInjectionsRepository.schedule(url)
                    ?: AdInjectSchedule.emptyAdInjectSchedule()
                this@ModernValvoroTVPlayer.mAdInjections = adInjectSchedule.adInjections ?: listOf()
                setLinearAdvertisementAllowed(adInjectSchedule.linearAdvertisementAllowed)
                setTvisAllowed(adInjectSchedule.tvisAllowed)
                if (isActive) {
                    delay(refreshIntervalMillis)
                }
            }
        }
    }

    /**
     * Asks the current VOD program when VOD content is selected, and the current live program
     * otherwise. Without an EPG provider or program, the empty program's own `isAdvertsAllowed`
     * decides.
     */
    internal fun isAdsAllowedFromEpg(): Boolean {
        val currentProgram = when {
            contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.VOD -> {
                epgProvider?.currentVodProgram ?: Program.emptyProgram()
            }
            else -> {
                epgProvider?.currentProgram ?: Program.emptyProgram()
            }
        }
        Loggi.w("CURRENT_PROGRAM", "$currentProgram")
        return currentProgram.isAdvertsAllowed()
    }

    /**
     * The previous resolver is released first, so only one resolver polls at a time. A new one
     * starts only with a valid configuration, and it reports back to this player through
     * `startRestriction` and `startMainVideo`.
     */
    private fun setupRestrictionObserve(playerDataSource: PlayerDataSource) {
        // Clear old restriction observer if it exists
        restrictionsResolver?.release()
        restrictionsResolver = null

        if (playerDataSource.isValidRestrictionApiConfigData) {
            Loggi.w("RESTRICTIONS_IS_CONFIGURED ", "Try to start to observe restrictions")
            restrictionsResolver = RestrictionsResolver(
                listener = this,
                restrictionsRefreshIntervalInSec = playerDataSource.restrictionsApiInfo.restrictionsRefreshPeriod,
                restrictionsRepository = playerDataSource.restrictionsRepository,
                geoInfo = playerDataSource.geoInfo
            )
            restrictionsResolver?.startObserveRestrictions()
        } else {
            Loggi.w("RESTRICTIONS_IS_NOT_CONFIGURED ", "Restrictions api config is not valid")
        }
    }

    /**
     * The forbidden list is checked before the allowed list. Examples for a user in country A:
     * forbidden [A] gives true; allowed [B] gives true; allowed [A] gives false; forbidden [C]
     * with an empty allowed list gives false; two empty lists give false.
     */
    private fun isGeoBlocked(playerDataSource: PlayerDataSource): Boolean {
        val userCountry = playerDataSource.geoInfo.country
        val allowedCountries = playerDataSource.geoBlockApiInfo.allowedCountries
        val forbiddenCountries = playerDataSource.geoBlockApiInfo.forbiddenCountries
        return if (forbiddenCountries.isEmpty() && allowedCountries.isEmpty()) {
            false
        } else if (forbiddenCountries.isNotEmpty() && forbiddenCountries.contains(userCountry)) {
            true
        } else {
            // An empty allowed list means no allow-list restriction
            allowedCountries.isNotEmpty() && !allowedCountries.contains(userCountry)
        }
    }

    /**
     * The collector is tied to the `isUsingAdInjections` value of this start. `start` cancels the
     * previous job before a new one is assigned here.
     */
    private fun setupMetadataListener(isUsingAdInjections: Boolean) {
        metadataListenerJob = launch {
            MetadataStateBus.metadataState.collect(
                MetadataCollector(
                    this@ModernValvoroTVPlayer,
                    isUsingAdInjections
                )
            )
        }
    }

    /**
     * Cancels the previous session's metadata and schedule jobs and clears any pending trigger
     * before taking the new data. It arms `PLAYER_START` if asked. The resolvers are rebuilt and
     * handed to the ad manager before the heartbeat tracker is replaced. The playback decision
     * itself runs later in a main-thread coroutine, so this call returns at once.
     */
    override fun start(
        playerDataSource: PlayerDataSource,
        isPlayerHidden: Boolean,
        epgProvider: EpgProvider?,
        shouldTrackContentStartOnStart: Boolean
    ) {
        metadataListenerJob?.cancel()
        adScheduleFetcherJob?.cancel()
        adScheduleFetcherJob = null
        clearPendingContentStartTrigger()
        if (shouldTrackContentStartOnStart) {
            pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYER_START)
        }
        this.isPlayerHidden = isPlayerHidden
        this.epgProvider = epgProvider

        this.needToShowProgressBar = playerDataSource.needToShowProgressBar
        this.playerDataSource = playerDataSource

        // Инициализация менеджера данных сессии с новыми параметрами
        adMustacheResolver = AdMustacheResolver(
            epgProvider,
            playerDataSource.mustacheParams,
            playerDataSource.epgId,
            userFrequencyManager,
        )
        adBracketResolver = AdBracketsResolver(playerDataSource.bracketParams)

        playerAdManager.initializeSessionData(
            epgProvider,
            playerDataSource,
            adMustacheResolver,
            adBracketResolver
        )
        mHeartbeatTracker?.release()
        mHeartbeatTracker = HeartbeatTracker(tracker = valvoroStatisticTracker)
        valvoroStatisticTracker?.playerInitComplete()

        launch(Dispatchers.Main) {
            startAfterEpgUpdate(playerDataSource)
        }
    }

    /**
     * The watch timer and heartbeats start first. Geo-blocking ends the method early, so no
     * injections, restriction observer, CDN info or metadata listener are set up for it. A
     * pre-roll plays only when EPG allows ads and the content type matches: live pre-roll for main
     * content, catch-up pre-roll for VOD. With autoplay off, content is started now and the
     * pre-roll waits for `resumeSession`.
     */
    private suspend fun startAfterEpgUpdate(playerDataSource: PlayerDataSource) {
        presetStartWatchingTime()

        startHeartbeats()

        if (isGeoBlocked(playerDataSource)) {
            trackFirstPlayOrAdIfNeed()
            trackFirstPlay()
            showGeoBlock()
            return
        }

        // The list is emptied before the fetch starts, so injections from an earlier session are
        // not used for the new one.
        if (playerDataSource.isUsingAdInjections) {
            mAdInjections = ArrayList(0)
            startAdScheduleFetching()
        }
        setupRestrictionObserve(playerDataSource)

        if (isAdsAllowedFromEpg()) {
            when {
                playerDataSource.needToShowPreRollSlot && contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.MAIN -> {
                    if (!playerDataSource.isAutoPlaybackMainVideo) {
                        isPreRollPending = true
                        startContent()
                    } else {
                        tryShowPreRollSlot()
                    }
                }
                playerDataSource.needToShowCatchupPreRollSlot && contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.VOD -> {
                    if (!playerDataSource.isAutoPlaybackMainVideo) {
                        isCatchUpPreRollPending = true
                        startContent()
                    } else {
                        tryShowCatchUpPreRollSlot()
                    }
                }
                else -> {
                    startContent()
                }
            }
        } else {
            startContent()
        }

        valvoroStatisticTracker?.setStreamFormat(getPlayingVideoFormat())
        trackCdnInfo()
        setupMetadataListener(playerDataSource.isUsingAdInjections)
    }

    /**
     * Records content start as the last ad-slot end, giving later slot timing a starting point.
     */
    private fun startContent() {
        startTvisServiceIfNeed()
        showVideo(playerDataSource?.isAutoPlaybackMainVideo == true, false)
        lastAdSlotFinished = getPlaybackTimestamp()
    }

    /**
     * When the stream URL has a `cdn` query parameter, that parameter is parsed as a full URL and
     * its host becomes the CDN domain; otherwise the stream URL's own host is used. A malformed
     * parameter makes `URL` throw, and the exception is caught and logged so `start` carries on.
     */
    private fun trackCdnInfo() {
        try {
            val uri = playerDataSource?.sourceInfo?.stream?.url?.let { Uri.parse(it) }
            if (uri != null) {
                if (uri.queryParameterNames.contains("cdn")) {
                    val cdnUrl = URL(uri.getQueryParameter("cdn"))
                    valvoroStatisticTracker?.setCdnDomain(cdnUrl.host)
                } else {
                    valvoroStatisticTracker?.setCdnDomain(uri.host ?: "")
                }
                valvoroStatisticTracker?.setStreamPath(uri.path ?: "")
            }
        } catch (e: Exception) {
            Loggi.e("CANNOT_PARSE_STREAM_URL", e)
        }
    }

    /**
     * Throws if `start` has not supplied a data source. Each call registers a fresh set of panel
     * callbacks, then either prepares a stream or only marks it prepared. A failure while
     * preparing is turned into an `ERROR` state on the current content type instead of being
     * thrown.
     */
    override fun showVideo(
        autoPlayback: Boolean,
        needNewPlayerInstance: Boolean,
        afterPause: Boolean,
        sourceInfo: SourceInfo?
    ) {
        if (playerDataSource == null) {
            throw UninitializedPropertyAccessException("playerDataSource not initialized")
        }

        Loggi.d(TAG, "show main video")
        Loggi.d("Current position", "showMainVideo ${getCurrentPlaybackPosition()}")
        completionCallbacksListener.onStartMainVideo()
        videoPanelPresenter.start(
            playbackPosition = playerDataSource?.videoPlaybackPosition
                ?: PlaybackPosition.emptyPlaybackPosition,
            autoPlayback = autoPlayback,
            listener = object : VideoPanelPresenter.Callbacks {
                override fun onMute(mute: Boolean) {
                    completionCallbacksListener.onMute(mute)
                }

                // The play handling runs in a new main-thread coroutine, so the click handler
                // returns before it finishes.
                override fun onPlayClick() {
                    Loggi.d("Current position", "onPlayClick ${getCurrentPlaybackPosition()}")

                    launch(Dispatchers.Main) {
                        PlayClickAction(this@ModernValvoroTVPlayer).onPlayClick()
                    }
                }

                // Saves the catch-up position just as `pause` does, closes the content session and
                // marks a pause start. The stored time then starts the pause-roll delay for the
                // next resume.
                override fun onPauseClick() {
                    Loggi.d("Current position", "onPauseClick ${getCurrentPlaybackPosition()}")

                    when (getContentType()) {
                        is VideoPlayer.ContentType.DVR -> {
                            catchUpPositionManager.setDvrPositionMs(dvrSeekTargetTimestampMs ?: lastKnowTimestamp)
                        }

                        is VideoPlayer.ContentType.VOD -> {
                            catchUpPositionManager.setVodPositionMs(getCurrentPlaybackPosition())
                        }

                        else -> Unit
                    }
                    completionCallbacksListener.onPauseClick()
                    mHeartbeatTracker?.sendSingleHeartbeatTns()
                    trackContentEndIfNeeded()
                    valvoroStatisticTracker?.mainContentPauseStart()
                    lastPauseTimestamp = System.currentTimeMillis()
                }

                override fun onStopClick() {
                    trackContentEndIfNeeded()
                    stopHeartbeatOnMainContentPlaying()
                    completionCallbacksListener.onStopClick()
                }

                override fun onQualityClick() {
                    completionCallbacksListener.onQualityClick()
                }

                override fun onSubtitlesClick() {
                    completionCallbacksListener.onSubtitlesClick()
                }

                override fun onRecordedBroadcastsClick() {
                    completionCallbacksListener.onRecordedBroadcastsClick()
                }

                override fun onWatchFromBeginningClick() {
                    completionCallbacksListener.onWatchFromBeginningClick()
                }

                override fun showQualityControl() {
                    completionCallbacksListener.showQualityControl()
                }

                // A hidden player outside picture-in-picture is paused at once, unless background
                // playback is enabled. First-play statistics are then sent, and a pending
                // `PLAYER_START` is consumed only for main, DVR or VOD content.
                override fun onStart() {
                    if (isPlayerHidden && !isInPictureInPicture) {
                        if (playerDataSource?.isPlayingInBackground != true) {
                            videoPlayer.setState(getContentType().copyWithState(VideoPlayer.State.PAUSED))
                        }
                    }
                    trackFirstPlayOrAdIfNeed()
                    trackFirstPlay()
                    if (getContentType().let {
                            it is VideoPlayer.ContentType.MAIN ||
                                    it is VideoPlayer.ContentType.DVR ||
                                    it is VideoPlayer.ContentType.VOD
                        }
                    ) {
                        sendPendingContentStartIfNeeded(PendingContentStartTrigger.PLAYER_START)
                    }
                }

                override fun onPauseAfterStart() {
                    trackFirstPlayOrAdIfNeed()
                    trackFirstPlay()
                }

                // Natural end of playback: closes the content session, stops the heartbeat where
                // it applies and reports completion.
                override fun onStop() {
                    trackContentEndIfNeeded()
                    stopHeartbeatOnMainContentPlaying()
                    completionCallbacksListener.onMainVideoPlaybackCompleted()
                }

                override fun updateSkipTime(currentMillis: Int, fullTime: Int) {}

                override fun onInitBufferingStart() {}

                override fun onInitBufferingEnd() {}

                // Keeps the newest timestamp for DVR pauses and drops the pending seek target. It
                // also feeds the restrictions resolver the stream time, and forwards the timestamp
                // with the source's time-zone delta, or 0 without one.
                override fun onTimeLineChanged(timestamp: Long) {
                    Loggi.d(
                        TAG,
                        "onTimeLineChanged: timestamp = $timestamp - ${TimeUtils.formatTimestampToString(timestamp)}"
                    )
                    lastKnowTimestamp = timestamp
                    dvrSeekTargetTimestampMs = null // Clear seek target after timeline sync

                    restrictionsResolver?.setStreamTimeStamp(timestamp)
                    completionCallbacksListener.onTimeLineChanged(
                        timestamp,
                        playerDataSource?.sourceInfo?.timeZoneDelta ?: 0
                    )
                }

                override fun updateMuteState(mute: Boolean) {
                    Loggi.d(TAG, "mute in video=$mute")
                }

                override fun onFeedbackClick() {
                    completionCallbacksListener.showFeedbackDialog()
                }
            })

        try {
            // After a pause, VOD and main content are only marked `PREPARED`, without calling
            // `prepareVideo` again.
            if ((contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.VOD
                        || contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.MAIN)
                && afterPause
            ) {
                videoPlayer.setState(
                    contentModeManager.toPlayerContentType()
                        .copyWithState(VideoPlayer.State.PREPARED)
                )
            } else {
                // An explicit `sourceInfo` wins over the data source's stream. Only DVR passes a
                // saved start position; every other content type passes null.
                playerDataSource?.let { pds ->
                    videoPlayer.prepareVideo(
                        needNewPlayerInstance,
                        sourceInfo ?: pds.sourceInfo,
                        pds.drmInfo,
                        pds.loadControlsProperties,
                        contentModeManager.toPlayerContentType()
                            .copyWithState(VideoPlayer.State.PREPARING),
                        playerConnectionTimeoutMs,
                        playerReadTimeOutMs,
                        pds.valvoroTeleportConfiguration,
                        if (contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.DVR)
                            catchUpPositionManager.getDvrPositionMs()
                        else null
                    )
                }
            }
            Loggi.d("ModernValvoroTVPlayer", (sourceInfo ?: playerDataSource?.sourceInfo)?.stream?.url)
        } catch (e: Exception) {
            Loggi.d(TAG, "showVideo() method error = $e")
            videoPlayer.setState(
                videoPlayer.contentType.copyWithState(
                    VideoPlayer.State.ERROR(
                        e
                    )
                )
            )
        }
    }

    private fun isAdPlaying(): Boolean {
        return playerAdManager.isAdPlaying()
    }

    /**
     * The surface is made `INVISIBLE`, so it keeps its layout space while an ad or blackout covers
     * it.
     */
    fun disableStreamPlayer(showProgressBar: Boolean) {
        videoContainer.videoSurfaceView?.visibility = View.INVISIBLE
        videoPanelPresenter.hide()
        completionCallbacksListener.onStreamPlayerDisabled(showProgressBar)
    }

    internal fun enableStreamPlayer() {
        videoContainer.videoSurfaceView?.visibility = View.VISIBLE
        videoPanelPresenter.show()
        completionCallbacksListener.onStreamPlayerEnabled()
    }

    internal fun getTotalBufferedDuration(): Long {
        return videoPlayer.totalBufferedDuration
    }

    override fun getTitle(): String {
        return playerDataSource?.title ?: ""
    }

    /**
     * The video type name is lower-cased with `Locale.ROOT`, so the result does not depend on the
     * device language: `VideoType.UNKNOWN` gives "unknown". Without a source the result is an
     * empty string.
     */
    override fun getPlayingVideoFormat(): String {
        return playerDataSource?.sourceInfo?.videoType?.name?.lowercase(Locale.ROOT) ?: ""
    }

    override fun getBitrate(): Int {
        return videoPlayer.bitrate
    }

    /**
     * Returns -1 when no video properties are selected yet.
     */
    override fun getCurrentBandwidth(): Long {
        return videoPlayer.selectedVideoProperties?.bitrate?.toLong() ?: -1
    }

    /**
     * Truncates to whole seconds since `presetStartWatchingTime`: 65,999 ms gives 65.
     */
    override fun getSummaryWatchTime(): Int {
        return ((System.currentTimeMillis() - summaryWatchTime) / 1000).toInt()
    }

    override fun getVideoId(): Int {
        return playerDataSource?.videoId ?: 0
    }

    /**
     * TVIS is stopped even if a restriction is already showing, and in that case the method
     * returns before anything is tracked twice. Otherwise the content session closes and the
     * pending trigger is dropped, so no content start is sent during the blackout.
     */
    override fun startRestriction() {
        stopTvisService()
        if (getContentType() is VideoPlayer.ContentType.RESTRICTION)
            return
        trackContentEndIfNeeded()
        clearPendingContentStartTrigger()
        Loggi.d("Try to start restriction")
        valvoroStatisticTracker?.setBlackoutFlag(true)
        valvoroStatisticTracker?.blackoutStart()
        showRestriction()
    }

    /**
     * Clears both blackout flags and tells the listener. The stream view is re-enabled only when
     * the default blackout had hidden it. `PLAYER_START` is armed, and the stream is prepared on a
     * new player instance.
     */
    override fun startMainVideo() {
        valvoroStatisticTracker?.setBlackoutFlag(false)
        valvoroStatisticTracker?.setGeoblockFlag(false)
        Loggi.d("Try to stop restriction")
        completionCallbacksListener.onBlackoutFinish(isNeedDefaultBlackout)
        if (isNeedDefaultBlackout)
            enableStreamPlayer()
        pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYER_START)
        showVideo(playerDataSource?.isAutoPlaybackMainVideo == true, true)
        startTvisServiceIfNeed()
    }

    override fun getPlayerState(): VideoPlayer.State = getState()

    override fun getFullScreenState(): Boolean = true

    override fun getSeekState(): Boolean = false

    /**
     * Without a replacement URL, the stream is hidden, a centered white message view is added to
     * the video container, and the player is released. With one, the replacement stream plays as
     * geo-blocked content with the quality button hidden.
     */
    private fun showGeoBlock() {
        valvoroStatisticTracker?.setGeoblockFlag(true)
        val geoReplacementUrl =
            playerDataSource?.geoBlockApiInfo?.geoRestrictionsReplacementUrl

        if (geoReplacementUrl.isNullOrBlank()) {
            disableStreamPlayer(false)
            val messageView = TextView(context)
            messageView.apply {
                gravity = Gravity.CENTER
                text = context.getString(R.string.geo_block_message)
                setTextColor(Color.WHITE)
            }
            videoContainer.addView(messageView)
            completionCallbacksListener.onStartMainVideo()
            videoPlayer.release()
            return
        }

        val sourceInfo = SourceInfo(
            videoType = VideoType.UNKNOWN,
            stream = MainStream(url = geoReplacementUrl),
            timestampDelta = 0L,
                timeZoneDelta = 0L,
                initialBitrate = Int.MAX_VALUE,
                p2pMode = null
        )

        videoPanelPresenter.start(
            PlaybackPosition.emptyPlaybackPosition,
            true,
            VideoPanelCallbacksImpl()
        )
        videoPanel.setQualityButtonVisibility(false)
        try {
            playerDataSource?.let { pds ->
                videoPlayer.prepareVideo(
                    false,
                    sourceInfo,
                    pds.drmInfo,
                    pds.loadControlsProperties,
                    VideoPlayer.ContentType.GEO_BLOCKED(VideoPlayer.State.PREPARING),
                    playerConnectionTimeoutMs,
                    playerReadTimeOutMs
                )
            }
        } catch (e: Exception) {
            Loggi.d(TAG, "start() error=${e.message}")
        }
    }

    /**
     * The default blackout keeps `VideoPlayer` in `RESTRICTION` with a `NULL` state and plays
     * nothing. Otherwise the replacement stream is prepared as restriction content; a null URL
     * becomes an empty stream URL.
     */
    private fun showRestriction() {
        Loggi.d(TAG, "show restriction")
        isNeedDefaultBlackout = playerDataSource?.restrictionsApiInfo?.restrictionsReplacementUrl?.length == 0
        if (isNeedDefaultBlackout) {
            startDefaultBlackout()
            videoPlayer.setState(VideoPlayer.ContentType.RESTRICTION(VideoPlayer.State.NULL))
        } else {

            val sourceInfo = SourceInfo(
                videoType = VideoType.UNKNOWN,
                stream = MainStream(playerDataSource?.restrictionsApiInfo?.restrictionsReplacementUrl ?: ""),
                timestampDelta = 0,
                timeZoneDelta = 0L,
                initialBitrate = Int.MAX_VALUE,
                p2pMode = null
            )

            videoPanelPresenter.start(
                PlaybackPosition.emptyPlaybackPosition,
                true,
                VideoPanelCallbacksImpl()
            )
            try {
                playerDataSource?.let { pds ->
                    videoPlayer.prepareVideo(
                        false,
                        sourceInfo,
                        pds.drmInfo,
                        pds.loadControlsProperties,
                        VideoPlayer.ContentType.RESTRICTION(VideoPlayer.State.PREPARING),
                        playerConnectionTimeoutMs,
                        playerReadTimeOutMs
                    )
                }
            } catch (e: Exception) {
                Loggi.d(TAG, "start() error=${e.message}")
            }
        }
    }

    /**
     * Does nothing when background playback keeps running. For main, VOD, DVR, restriction and
     * geo-block content, heartbeats restart and a pause end is sent. Real content that is not
     * `STARTED` also goes to `PREPARING`, restores the saved catch-up position, arms
     * `PLAYBACK_RESUMED` and asks the listener to play. The restriction polling and the timer
     * resume in every non-background case.
     */
    override fun resumeFromBackground(isPlayingBackground: Boolean) {
        if (!isPlayingBackground) {
            Loggi.w("state: before", getContentType()::class.java.toString())
            if (getContentType() is VideoPlayer.ContentType.MAIN
                || getContentType() is VideoPlayer.ContentType.VOD
                || getContentType() is VideoPlayer.ContentType.DVR
                || getContentType() is VideoPlayer.ContentType.RESTRICTION
                || getContentType() is VideoPlayer.ContentType.GEO_BLOCKED
            ) {
                startHeartbeats()
                if (getState() != VideoPlayer.State.STARTED) {
                    val currentState =
                        contentModeManager.toPlayerContentType()
                            .copyWithState(VideoPlayer.State.PREPARING)
                    if (getContentType() is VideoPlayer.ContentType.MAIN || getContentType() is VideoPlayer.ContentType.VOD || getContentType() is VideoPlayer.ContentType.DVR) {
                        videoPlayer.setState(currentState)

                        if (getContentType() is VideoPlayer.ContentType.VOD) {
                            catchUpPositionManager.getVodPositionMs()?.let { restoreVodPosition(it) }
                        }
                        if (getContentType() is VideoPlayer.ContentType.DVR) {
                            catchUpPositionManager.getDvrPositionMs()?.let { restoreDvrPosition(it) }
                        }
                        pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYBACK_RESUMED)
                        completionCallbacksListener.onPlayClick()
                    }
                }
                valvoroStatisticTracker?.mainContentPauseEnd()
            }
            restrictionsResolver?.startObserveRestrictions()
            valvoroStatisticTracker?.getTrackerTimerStateChanger()?.onResume()
        }
    }

    /**
     * The counterpart of `resumeFromBackground`. Without background playback it stops heartbeats,
     * closes the session, pauses the restriction polling and pauses the player. With background
     * playback it only skips the current ad.
     */
    override fun hidePlayer(isPlayingBackground: Boolean) {
        if (!isPlayingBackground) {
            stopHeartbeats()
            trackContentEndIfNeeded()
            restrictionsResolver?.stopObserveRestrictions()
            valvoroStatisticTracker?.getTrackerTimerStateChanger()?.onGoToBackground()
            pause()
        } else {
            skipAdToContent()
        }
    }

    /**
     * Picture-in-picture hides and disables the panel. Leaving it restores the panel to match the
     * state: paused view, normal view, or the empty view for anything else.
     */
    override fun setIsInPictureOnPicture(isInPictureOnPicture: Boolean) {
        isInPictureInPicture = isInPictureOnPicture
        if (isInPictureOnPicture) {
            videoPanel.hide()
            videoPanel.disable()
        } else {
            videoPanel.enable()
            when (getState()) {
                VideoPlayer.State.PAUSED -> videoPanel.showPauseState()
                VideoPlayer.State.STARTED -> videoPanel.show()
                else -> videoPanel.showEmptyState()
            }
        }
    }

    override fun setHiddenState(isHidden: Boolean) {
        isPlayerHidden = isHidden
    }

    /**
     * The ad manager aborts first, whatever the local flag says. Cleanup, showing the stream again
     * and the slot-end event follow only if this player had marked an ad as playing, so a second
     * call sends nothing.
     */
    fun abortAdSlot() {
        val adType = playerAdManager.abortCurrentAd()

        if (isAdPlaying.compareAndSet(true, false)) {
            clearCurrentAd()
            enableStreamPlayer()
            sendAdSlotEnd(adType)
        }
    }

    fun skipAdToContent() {
        playerAdManager.skipCurrentAd()
    }

    private fun stopTvisService() {
        tvisSDK?.cancel()
        tvisSDK = null
    }

    /**
     * On this path `isNeedDefaultBlackout` is true, so the listener is told to show its built-in
     * blackout.
     */
    internal fun startDefaultBlackout() {
        Loggi.w("Restriction replacement url is null, empty, or broken. Hide player and show default message")
        disableStreamPlayer(false)
        completionCallbacksListener.onBlackoutStart(isNeedDefaultBlackout)
    }

    /**
     * Each capping setter hands its limit to `VideoPlayer` and then re-applies the stored quality.
     */
    internal fun setMaxResolution(height: Int, width: Int) {
        videoPlayer.setMaxResolution(height, width)
        updatePlayerQuality()
    }

    internal fun setForceCappingBitrate(bitrate: Int?) {
        videoPlayer.setForceCappingBitrate(bitrate)
        updatePlayerQuality()
    }

    internal fun setAestheteCappingBitrate(bitrate: Int?) {
        videoPlayer.setAestheteCappingBitrate(bitrate)
        updatePlayerQuality()
    }

    internal fun setAutoCappingIsEnabled(isAutoCappingEnabled: Boolean) {
        videoPlayer.setAutoCappingIsEnabled(isAutoCappingEnabled)
        updatePlayerQuality()
    }

    /**
     * Marks the player as a preparing ad before asking the manager. The result comes back through
     * `finishPreRollSlot`.
     */
    private suspend fun tryShowPreRollSlot() {
        videoPlayer.setState(
            VideoPlayer.ContentType.ADVERT(
                VideoPlayer.State.PREPARING
            )
        )
        completionCallbacksListener.onTryToShowPreRoll()
        playerAdManager.tryShowPreRollSlot()
    }

    /**
     * Catch-up counterpart of `tryShowPreRollSlot`; its result comes back through
     * `finishCatchupPreRollSlot`.
     */
    private suspend fun tryShowCatchUpPreRollSlot() {
        videoPlayer.setState(VideoPlayer.ContentType.ADVERT(VideoPlayer.State.PREPARING))
        completionCallbacksListener.onTryToShowCatchupPreRoll()
        playerAdManager.tryShowCatchupPreRollSlot()
    }

    /**
     * A slot that showed nothing only clears the ad. A shown slot sends its end event, feeds the
     * frequency manager and, unless released, reopens the content session. For DVR with an end
     * time, it seeks to that time. For VOD, it turns the absolute end into a program offset: an
     * end of 3,720,000 with a start of 3,600,000 seeks to 120,000, and a negative result becomes
     * 0. VOD is then set straight to `STARTED`.
     */
    override fun finishMidRollSlot(midRollSlotEndTimeMs: Long?, isMidrollShown: Boolean) {
        clearCurrentAd()
        if (isMidrollShown) {
            sendAdSlotEnd(calculateMidRollAdType())
            userFrequencyManager?.onMidrollWatched(System.currentTimeMillis())
            lastAdSlotFinished = getPlaybackTimestamp()
        }

        if (!isPlayerReleased && isMidrollShown) {
            trackContentStartIfNeeded()
            // Если рекламный блок в контенте DVR, то установить позицию воспроизведения
            if (contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.DVR && midRollSlotEndTimeMs != null) {
                changeStatePlayerForStartStream(true)

                catchUpPositionManager.setDvrPositionMs(midRollSlotEndTimeMs)
                this.restoreDvrPosition(midRollSlotEndTimeMs)
            }else if (contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.VOD && midRollSlotEndTimeMs != null) {
                val targetVodPosition = max(0L, midRollSlotEndTimeMs - vodStartTimeMs)
                this.restoreVodPosition(targetVodPosition)
                videoPlayer.setState(
                    contentModeManager.toPlayerContentType()
                        .copyWithState(VideoPlayer.State.STARTED)
                )
                enableStreamPlayer()
            } else {
                changeStatePlayerForStartStream(true)
            }
            startTvisServiceIfNeed()
        }
    }

    override fun onRequestAd(adType: AdType) {
    }

    /**
     * A null type sends nothing. Mid-roll types also clear the tracker's stored mid-roll slot time
     * after the end event.
     */
    private fun sendAdSlotEnd(adType: AdType?) {
        adType?.let { type ->
            valvoroStatisticTracker?.adSlotEnd(
                AdTrackingData(adType = type)
            )

            // clear inner state ad-slots fields
            when (type) {
                AdType.MIDROLL,
                AdType.CATCHUP_MIDROLL -> valvoroStatisticTracker?.clearMidRollSlotTime()
                else -> {}
            }
        }
    }

    /**
     * Anything that is neither DVR nor VOD counts as live, so main, restriction or geo-block
     * content all give `MIDROLL`.
     */
    internal fun calculateMidRollAdType(): AdType {
        val isLive = contentModeManager.toPlayerContentType() !is VideoPlayer.ContentType.DVR
                && contentModeManager.toPlayerContentType() !is VideoPlayer.ContentType.VOD
        return if (isLive) AdType.MIDROLL else AdType.CATCHUP_MIDROLL
    }

    override fun finishPreRollSlot(isPrerollShown: Boolean) {
        finishPreRollCommon(isPrerollShown, AdType.PREROLL)
    }

    override fun finishCatchupPreRollSlot(isCatchupPrerollShown: Boolean) {
        finishPreRollCommon(isCatchupPrerollShown, AdType.CATCHUP_PREROLL)
    }

    /**
     * Only a shown pre-roll sends its end event and arms `PLAYER_START`. Either way the stream is
     * prepared, set according to autoplay, stamped as the last slot end, and TVIS may start.
     */
    private fun finishPreRollCommon(shown: Boolean, adType: AdType) {
        clearCurrentAd()
        if (shown) {
            sendAdSlotEnd(adType)
            pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYER_START)
        }
        showVideo(playerDataSource?.isAutoPlaybackMainVideo == true, false)
        changeStatePlayerForStartStream(playerDataSource?.isAutoPlaybackMainVideo == true)
        lastAdSlotFinished = getPlaybackTimestamp()
        startTvisServiceIfNeed()
    }

    override fun finishPauseRollSlot(isPauseRollShown: Boolean) {
        finishPauseRollCommon(isPauseRollShown, AdType.PAUSEROLL)
    }
    override fun finishCatchupPauseRollSlot(isCatchupPauseRollShown: Boolean) {
        finishPauseRollCommon(isCatchupPauseRollShown, AdType.CATCHUP_PAUSEROLL)
    }

    /**
     * After a shown pause-roll, the session reopens at once unless a resume trigger is already
     * waiting to do it. When nothing was shown, `PLAYBACK_RESUMED` is armed, so the start is sent
     * once playback runs. Playback always resumes with autoplay.
     */
    private fun finishPauseRollCommon(shown: Boolean, adType: AdType) {
        clearCurrentAd()
        if (shown) {
            sendAdSlotEnd(adType)
            if (pendingContentStartTrigger.get() != PendingContentStartTrigger.PLAYBACK_RESUMED) {
                trackContentStartIfNeeded()
            }
        } else {
            pendingContentStartTrigger.set(PendingContentStartTrigger.PLAYBACK_RESUMED)
        }
        changeStatePlayerForStartStream(true)
        startTvisServiceIfNeed()
    }

    /**
     * Closes the content session and stops TVIS so ads and TVIS never overlap, then switches the
     * view to the ad. Pre-roll types may start the TNS heartbeat and count as first play or ad.
     * The other types stop that heartbeat only when the flag is explicitly false; a null flag
     * leaves it running.
     */
    override fun onStartPlayingAd(ad: AdData, adType: AdType) {
        Loggi.w(TAG, "$adType is start playing")
        trackContentEndIfNeeded()
        isAdPlaying.set(true)
        stopTvisService()
        changeStatePlayerForStartAd(adType)

        when (adType) {
            AdType.PREROLL -> {
                if (playerDataSource?.isEnableTnsHeartbeatDuringAds == true) {
                    mHeartbeatTracker?.startHeartbeatTns()
                }
                trackFirstPlayOrAdIfNeed()
                completionCallbacksListener.onAdStarted()
            }

            AdType.MIDROLL,
            AdType.PAUSEROLL,
            AdType.CATCHUP_PAUSEROLL,
            AdType.CATCHUP_MIDROLL -> {
                if (playerDataSource?.isEnableTnsHeartbeatDuringAds == false) {
                    mHeartbeatTracker?.stopHeartbeatTns()
                }
                completionCallbacksListener.onAdStarted()
            }

            AdType.CATCHUP_PREROLL -> {
                if (playerDataSource?.isEnableTnsHeartbeatDuringAds == true) {
                    mHeartbeatTracker?.startHeartbeatTns()
                }
                trackFirstPlayOrAdIfNeed()
                completionCallbacksListener.onAdStarted()
            }
        }
    }

    /**
     * Clears the ad and returns to the stream with autoplay, without sending any slot statistics.
     */
    override fun finishUndefinedSlot() {
        clearCurrentAd()
        changeStatePlayerForStartStream(true)
    }
    override fun onEndPlayingAd() {
        completionCallbacksListener.onAdCompleted()
    }

    override fun onAdError(adType: AdType) {
        completionCallbacksListener.onAdError(adType)
    }

    override fun onKeyPressed(keyCode: Int, event: KeyEvent?) {
        adEventsListener.onKeyPressed(keyCode, event)
    }

    override fun onAdOverlayGoTo() {
        completionCallbacksListener.onAdPaused()
    }

    override fun onAdOverlayBuffering(isBuffered: Boolean) {
        adEventsListener.onBuffering(isBuffered)
    }

    override fun onAdOverlayTimeUpdate(durationSec: Int) {
        adEventsListener.heartbeat(durationSec)
    }

    /**
     * The ad container is made `INVISIBLE` rather than removed, and the ad-playing flag is reset.
     */
    private fun clearCurrentAd() {
        playerAdManager.clearCurrentAd()
        isAdPlaying.set(false)
        adContainerViewGroup.visibility = View.INVISIBLE
    }

    /**
     * After release, this only clears the ad. Otherwise the ad container is shown and the stream
     * is hidden. Pre-roll types start playing right away; any other ad type starts `PAUSED`.
     */
    private fun changeStatePlayerForStartAd(adType: AdType) {
        val playWhenReady =
            adType == AdType.PREROLL || adType == AdType.CATCHUP_PREROLL

        if (isPlayerReleased) {
            clearCurrentAd()
        } else {
            adContainerViewGroup.visibility = View.VISIBLE
            disableStreamPlayer(needToShowProgressBar)

            val contentType =
                VideoPlayer.ContentType.ADVERT(
                    if (playWhenReady) VideoPlayer.State.STARTED else VideoPlayer.State.PAUSED
                )
            videoPlayer.setState(contentType)
        }
    }

    /**
     * Ignored after release. With autoplay, main, DVR and VOD go to `PREPARING`, while other types
     * such as restriction content go straight to `STARTED`. Without autoplay, the current type is
     * set to `PAUSED`. The stream view is enabled in every case that is not skipped.
     */
    private fun changeStatePlayerForStartStream(isAutoPlaybackMainVideo: Boolean) {
        if (isPlayerReleased) return
        val state = if (isAutoPlaybackMainVideo) {
            if (contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.MAIN ||
                contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.DVR ||
                contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.VOD
            ) {
                contentModeManager.toPlayerContentType()
                    .copyWithState(VideoPlayer.State.PREPARING)
            } else {
                contentModeManager.toPlayerContentType()
                    .copyWithState(VideoPlayer.State.STARTED)
            }
        } else {
            contentModeManager.toPlayerContentType().copyWithState(VideoPlayer.State.PAUSED)
        }

        videoPlayer.setState(state)
        enableStreamPlayer()
    }

    override fun setVolume(volume: Float) {
        videoPlayer.volume = volume
    }

    override fun getVolume() = videoPlayer.volume

    override fun getPlayerContentType(): VideoPlayer.ContentType {
        return videoPlayer.contentType
    }

    override fun setAdEventsListener(adEventsListener: AdEventsListener) {
        this.adEventsListener = adEventsListener
    }

    /**
     * Non-positive sizes are ignored, so the container keeps its last valid resolution.
     */
    fun updateNonLinearRatioBlock(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            tvisContainer.setVideoResolution(width, height, 3)
        }
    }

    /**
     * The EPG's URL wins over the data source's; with neither, the empty string makes
     * `startTvisServiceIfNeed` skip the start.
     */
    private fun getTvisUrl(): String {
        epgProvider?.currentTvisUrl?.let {
            return it
        }

        playerDataSource?.let {
            return it.tvisServerUrl
        }

        return ""
    }

    internal fun getPlaybackTimestamp(): Long {
        return System.currentTimeMillis() - playbackDelta
    }

    /**
     * Adds the source's timestamp delta: 1000 with a delta of 250 gives 1250, and without a source
     * the timestamp is unchanged.
     */
    internal fun orbitCorrection(timeStamp: Long): Long {
        return timeStamp + (playerDataSource?.sourceInfo?.timestampDelta ?: 0L)
    }

    fun trackMainContentError(message: String?, individualErrorCode: String?, errorId: ErrorId?) {
        valvoroStatisticTracker?.mainContentError(message, lastStreamException, individualErrorCode, errorId)
    }

    /**
     * Acts only for main content, and always stops the old instance first, so at most one exists.
     * It exits when the module is explicitly disabled (null still proceeds) or when the schedule
     * forbids TVIS. It also skips a blank URL or an ad that the manager reports as playing. The
     * SDK events are mapped to tracking data and sent to the tracker, and the SDK starts from the
     * current wall-clock time.
     */
    fun startTvisServiceIfNeed() {
        if (contentModeManager.toPlayerContentType() is VideoPlayer.ContentType.MAIN) {
            Loggi.d(TAG, "startTvisServiceIfNeed")
            stopTvisService()

            if (playerDataSource?.useTvisModule == false) {
                return
            }

            if (!isTvisAllowed) {
                return
            }

            val url = getTvisUrl()
            if (url.isNotBlank() && !isAdPlaying()) {
                tvisSDK = TvisSDK.Builder()
                    .setContainer(tvisContainer)
                    .setUrl(url)
                    .setEventsListener(object : TvisEventsListener {
                        override fun interactiveRequest(adData: TvisAdData) {
                            valvoroStatisticTracker?.tvisRequest(
                                AdTrackingMapper.mapTvisAdDataToTvisTrackingData(
                                    adData
                                )
                            )
                        }
                        override fun interactiveStart(adData: TvisAdData) {
                            valvoroStatisticTracker?.tvisStart(
                                AdTrackingMapper.mapTvisAdDataToTvisTrackingData(
                                    adData
                                )
                            )
                        }

                        override fun interactiveEnd(adData: TvisAdData) {
                            valvoroStatisticTracker?.tvisEnd(
                                AdTrackingMapper.mapTvisAdDataToTvisTrackingData(
                                    adData
                                )
                            )
                        }

                        override fun interactiveExpanded(adData: TvisAdData) {
                            valvoroStatisticTracker?.tvisExpanded(
                                AdTrackingMapper.mapTvisAdDataToTvisTrackingData(
                                    adData
                                )
                            )
                        }

                        // The error is tracked even when no ad data comes with it; the tracking
                        // data is then null.
                        override fun interactiveError(error: Throwable, adData: TvisAdData?) {
                            val tvisTrackingData = adData?.let {
                                AdTrackingMapper.mapTvisAdDataToTvisTrackingData(
                                    it
                                )
                            }
                            valvoroStatisticTracker?.tvisError(error, tvisTrackingData)
                        }
                    })
                    .setOnUrlClickListener(adPlayerSettings.onURLClick)
                    .setDisplayAtMaxGapSec(
                        playerDataSource?.tvisDisplayAtMaxGapSec ?: 0
                    )
                    .setUserAgent(userAgent)
                    .build()
                tvisSDK?.start(System.currentTimeMillis())
            }
        }
    }

    /**
     * One-shot like `trackFirstPlayOrAdIfNeed`; it is called from geo-block start and from the
     * panel start paths.
     */
    protected fun trackFirstPlay() {
        if (isFirstPlayMainContent) {
            isFirstPlayMainContent = false
            completionCallbacksListener.onFirstPlayTracked()
            valvoroStatisticTracker?.firstPlay()
        }
    }

    /* Не смешиваем рекламу и ТВИС. Если показывается ТВИС, то реклама не запрашивается. */
    private fun isAdNotAllowed(): Boolean {
        // Checked each time the ad manager calls the lambda, so any single condition blocks ads:
        // EPG denial, picture-in-picture, restriction or geo-block content, a hidden player, a
        // schedule ban on linear ads, or TVIS playing.
        return !isAdsAllowedFromEpg() || isInPictureInPicture ||
                videoPlayer.contentType is VideoPlayer.ContentType.RESTRICTION ||
                videoPlayer.contentType is VideoPlayer.ContentType.GEO_BLOCKED ||
                isPlayerHidden ||
                !isLinearAdvertisementAllowed || isTvisPlayingNow()
    }

    /**
     * False when no SDK instance exists.
     */
    internal fun isTvisPlayingNow() = tvisSDK?.isAdPlaying() ?: false

    /**
     * Converts seconds to milliseconds: 3600 becomes 3,600,000.
     */
    fun setVodProgramStartTime(startTimeSec: Long) {
        vodStartTimeMs = startTimeSec * 1000
    }

    /**
     * Panel callbacks for restriction and geo-block replacement streams. Play and pause send the
     * paired pause statistics. Start events report a blackout start instead of first play, and
     * pause when hidden without the picture-in-picture check the main callbacks use. Timeline,
     * stop and buffering events are ignored.
     */
    private inner class VideoPanelCallbacksImpl : VideoPanelPresenter.Callbacks {
        override fun onMute(mute: Boolean) {
            completionCallbacksListener.onMute(mute)
        }

        /**
         * Ends the pause and restarts the regular heartbeat, but does not reopen a content
         * session.
         */
        override fun onPlayClick() {
            completionCallbacksListener.onPlayClick()
            mHeartbeatTracker?.sendSingleHeartbeatTns()
            valvoroStatisticTracker?.mainContentPauseEnd()
            mHeartbeatTracker?.startHeartbeat()
        }

        override fun onPauseClick() {
            completionCallbacksListener.onPauseClick()
            mHeartbeatTracker?.sendSingleHeartbeatTns()
            trackContentEndIfNeeded()
            valvoroStatisticTracker?.mainContentPauseStart()
            lastPauseTimestamp = System.currentTimeMillis()
        }

        override fun onStopClick() {
            trackContentEndIfNeeded()
            stopHeartbeatOnMainContentPlaying()
            completionCallbacksListener.onStopClick()
        }

        override fun onQualityClick() {
            completionCallbacksListener.onQualityClick()

        }

        override fun onSubtitlesClick() {
            completionCallbacksListener.onSubtitlesClick()

        }

        override fun onRecordedBroadcastsClick() {
            completionCallbacksListener.onRecordedBroadcastsClick()

        }

        override fun onWatchFromBeginningClick() {
            completionCallbacksListener.onWatchFromBeginningClick()

        }

        override fun showQualityControl() {
            completionCallbacksListener.showQualityControl()

        }

        /**
         * Every start of a replacement stream tells the listener a blackout began, and a hidden
         * player is paused straight away.
         */
        override fun onStart() {
            completionCallbacksListener.onBlackoutStart(isNeedDefaultBlackout)
            if (isPlayerHidden) {
                videoPlayer.setState(getContentType().copyWithState(VideoPlayer.State.PAUSED))
            }
        }

        override fun onPauseAfterStart() {
            completionCallbacksListener.onBlackoutStart(isNeedDefaultBlackout)
        }

        override fun onFeedbackClick() {
            completionCallbacksListener.showFeedbackDialog()

        }

        override fun onInitBufferingStart() {

        }

        override fun onInitBufferingEnd() {

        }


        override fun onStop() {

        }

        override fun updateSkipTime(currentMillis: Int, fullTime: Int) {

        }

        override fun onTimeLineChanged(timestamp: Long) {

        }

        override fun updateMuteState(mute: Boolean) {

        }
    }
}
