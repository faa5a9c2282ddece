/*
 * Base for player wrappers that drive an ExoPlayer through a PlayerPerformHandler and keep the
 * screen's views, ads and progress reporting in step. initWrapper stores the views and builds the
 * AdWrapper that play, the progress loop and setCanPlay rely on. play, pause, resume, stop and
 * restart record stream configs and ask the perform handler to stop, play, pause or resume. Once a
 * subclass calls attach, player state changes start or stop a main-thread loop that reports
 * position and duration and feeds ad time ticks. setCanPlay switches between ad and content
 * playback by toggling the ad overlay and pausing or resuming content.
 */
package com.eltedor.domashniy.player.playerWrapper

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.advert.AdFoxHelper
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.player.PlayerPerformHandler
import com.eltedor.domashniy.player.ads.AdWrapper
import com.eltedor.domashniy.player.data.PlayerConfig
import com.eltedor.domashniy.player.data.StreamConfig
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.lorveren.core.MulticastDelegate
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay
import ru.lorveren.interfaces.Player
import ru.lorveren.interfaces.PlayerListener

abstract class BaseVideoPlayerWrapper(
    private val context: Context,
    deviceInfoRepository: DeviceInfoRepository,
    metricaDataStorage: MetricaDataStorage
) : VideoPlayerWrapper, Player, CoroutineScope {

    /**
     * Set in initWrapper to the ad view group; setCanPlay hides it while content may play and
     * shows it during ads.
     */
    protected var adOverlay: View? = null
    protected var curtainScreen: ImageView? = null
    protected var errorView: TextView? = null
    protected var progressBar: ProgressBar? = null
    protected var surfaceContainer: ViewGroup? = null
    protected var playerView: StyledPlayerView? = null
    protected var playerSubtitle: TextView? = null
    protected var playerTitle: TextView? = null
    /**
     * Built on the first initWrapper call and reused afterwards; while null, play initializes no
     * ads and the progress loop sends no ad ticks.
     */
    internal var adWrapper: AdWrapper? = null
    /**
     * Only set to true here, in setCanPlay just before an ad pause; nothing in this class clears
     * it.
     */
    protected var suppressNextPauseEvent = false

    protected var config: PlayerConfig? = null

    /**
     * When true, play skips ad initialization.
     */
    var isPreview: Boolean = false
    var playerPlayConfig: StreamConfig? = null
    /**
     * Non-null means a pause was requested since the last play, which makes resume resume rather
     * than restart.
     */
    var playerPauseConfig: StreamConfig? = null

    // Listeners are not stored: every read returns a fresh delegate and writes are ignored.
    override var listeners: MulticastDelegate<PlayerListener?>
        get() = MulticastDelegate()
        set(value) {}
    /**
     * Mirrors the inverse of the last canPlay value passed to setCanPlay.
     */
    override var adsPlaying: Boolean = false

    abstract var player: ExoPlayer
    abstract val playerPerformHandler: PlayerPerformHandler
    var playerEventListener: VideoPlayerWrapper.PlayerEventListener? = null

    /**
     * Each read builds a context with a fresh SupervisorJob on the IO dispatcher; uncaught
     * exceptions are logged through Sentry under this class's simple name.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            SentryLogcatAdapter.e(
                this.javaClass.simpleName,
                throwable.message,
                throwable
            )
        }

    private val adFoxHelper = AdFoxHelper(
        deviceInfoRepository,
        metricaDataStorage
    )

    override fun setPlayerListener(playerListener: VideoPlayerWrapper.PlayerEventListener) {
        playerEventListener = playerListener
    }

    /**
     * A subclass must call this with its ExoPlayer; without it the progress loop never starts and
     * onVideoFinished is never sent.
     */
    protected fun attach(exoPlayer: ExoPlayer) {
        exoPlayer.addListener(object : com.google.android.exoplayer2.Player.Listener {
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                // Cached for updateProgress, which stops without rescheduling while this is still
                // null.
                this@BaseVideoPlayerWrapper.timeline = timeline
            }

            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Every state change cancels any pending tick first, so at most one loop runs; it
                // restarts only when the player wants to play and is neither idle nor ended.
                handler.removeCallbacksAndMessages(null)
                if (playWhenReady && playbackState != com.google.android.exoplayer2.Player.STATE_IDLE && playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
                    handler.post(updateProgressAction)
                }
                if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                    playerEventListener?.onVideoFinished()
                }
            }
        })
    }

    private val window = Timeline.Window()
    private var timeline: Timeline? = null

    /**
     * Bound to the main looper, so every progress tick runs on the UI thread.
     */
    private val handler = Handler(context.mainLooper)
    private val updateProgressAction = ::updateProgress

    private fun updateProgress() {
        handler.removeCallbacksAndMessages(null)
        // With no timeline yet the loop ends here, after its pending ticks were already removed.
        val timeline = timeline ?: return
        val windowIndex = player.currentWindowIndex
        // An empty timeline or a window index past the last window gives a duration of 0.
        val durationUs = if (timeline.isEmpty || windowIndex >= timeline.windowCount) {
            0
        } else {
            timeline.getWindow(windowIndex, window).durationUs
        }
        val duration = C.usToMs(durationUs)
        val position = player.contentPosition
        mediaListener?.onProgressChanged(position, duration)

        val adWrapper = adWrapper
        if (adWrapper != null) {
            adWrapper.onTimeTick(position.toInt())
        }

        val playbackState = player.playbackState
        // Idle and ended stop the loop; buffering or paused keep it alive at the default 1 s
        // interval.
        if (playbackState != com.google.android.exoplayer2.Player.STATE_IDLE && playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
            var delayMs = 1000L
            if (player.playWhenReady && playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                // Try and correct for drift in playback by synchronizing progress updates
                // with media time.
                val playbackSpeed = player.playbackParameters.speed
                if (playbackSpeed <= 0.1f) {
                    // Set a default interval in case of very slow or negative playback speed: 1s
                    delayMs = 1000L
                } else if (playbackSpeed <= 5f) {
                    // Media-time period: at speed 0.5, round(2) is 2 giving 500 ms; at speed 2,
                    // round(0.5) is 1 giving 1000 ms.
                    val mediaTimeUpdatePeriodMs = (1000 / Math.max(1, Math.round(1 / playbackSpeed))).toLong()
                    // Time to the next period boundary, pushed one period further when under a
                    // fifth of it: at speed 1 and position 1450 the delay is 550 ms, at position
                    // 1900 the 100 ms gap is below 200 so it becomes 1100 ms.
                    val mediaTimeDelayMs = mediaTimeUpdatePeriodMs - position % mediaTimeUpdatePeriodMs
                    // Limit the delay to new media time update to at most 5 times per second.
                    delayMs = if (mediaTimeDelayMs < mediaTimeUpdatePeriodMs / 5) mediaTimeDelayMs + mediaTimeUpdatePeriodMs else mediaTimeDelayMs
                    // Because delayMs is before adjusting to playbackSpeed
                    if (playbackSpeed != 1f) {
                        // Converts media time to wall-clock time: at speed 2 and position 1300,
                        // 700 ms of media time becomes 350 ms.
                        delayMs = (delayMs / playbackSpeed).toLong()
                    }
                } else {
                    // Set a default interval in case of very fast playback speed: 200ms
                    delayMs = 200L
                }
            }
            // Rescheduling here is what keeps the loop going; the next onPlayerStateChanged
            // cancels and may replace it.
            handler.postDelayed(updateProgressAction, delayMs)
        }
    }

    /**
     * Can be called more than once; views are replaced on every call, but the AdWrapper is built
     * only on the first.
     */
    override fun initWrapper(
        playerContainer: ViewGroup,
        surfaceContainer: ViewGroup,
        playerView: StyledPlayerView,
        playerTitle: TextView,
        playerSubtitle: TextView,
        playerCloseView: View,
        progressBar: ProgressBar,
        curtainScreen: ImageView,
        errorView: TextView,
        adViewGroup: ViewGroup,
        adOverlay: () -> VastViewOverlay?,
        onAdPlaybackStarted: () -> Unit,
        activity: Activity
    ) {
        this.surfaceContainer = surfaceContainer

        this.playerView = playerView
        this.playerTitle = playerTitle
        this.playerSubtitle = playerSubtitle
        this.progressBar = progressBar
        this.curtainScreen = curtainScreen
        this.errorView = errorView

        this.adOverlay = adViewGroup
        val adWrapper = adWrapper
        if (adWrapper == null) {
            this.adWrapper = AdWrapper(
                this,
                adFoxHelper,
                { adViewGroup },
                { context },
                adOverlay,
                onAdPlaybackStarted
            )
        } else {
            // Later calls keep the existing AdWrapper, with the ad view and overlay providers
            // captured on the first call, and only refresh it.
            adWrapper.refresh()
        }
    }

    override fun setPlayerConfig(playerConfig: PlayerConfig) {
        this.config = playerConfig
    }

    override fun play(streamConfig: StreamConfig) {
        playerPlayConfig = streamConfig
        // Clearing the pause config makes a later resume restart this stream instead of resuming.
        playerPauseConfig = null

        setPlayerConfig(streamConfig.playerConfig)

        if (!isPreview) {
            // Previews get no ads; a missing ads URL is passed on as an empty string.
            adWrapper?.initialize(playerPlayConfig?.adsUrl ?: "", null)
        }

        // Stopping before playing makes each play call start the stream afresh even if one is
        // already running.
        playerPerformHandler.runVideoStop()
        playerPerformHandler.runVideoPlay()
    }

    override fun pause(streamConfig: StreamConfig) {
        playerPauseConfig = streamConfig
        playerPerformHandler.runVideoPause()
    }

    override fun stop() {
        playerPerformHandler.runVideoStop()
    }

    override fun resume() {
        // Without a recorded pause there is nothing to resume, so playback starts over via
        // restart.
        if (playerPauseConfig != null) {
            playerPerformHandler.runVideoResume()
        } else {
            restart()
        }
    }

    override fun restart() {
        playerPerformHandler.runVideoStop()
        playerPerformHandler.runVideoPlay()
    }

    override fun release() {
        playerPerformHandler.runVideoStop()
        // The ExoPlayer is released after the stop request, so this wrapper's player cannot be
        // played again afterwards.
        player.release()
    }

    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    override fun showCurtain() {
        curtainScreen?.visibility = View.VISIBLE
    }

    override fun hideCurtain() {
        curtainScreen?.visibility = View.GONE
    }

    override fun setCurtainScreen(drawableId: Int) {
        curtainScreen?.setImageResource(drawableId)
    }

    override fun setCurtainScreen(drawable: Drawable) {
        curtainScreen?.setImageDrawable(drawable)
    }

    override fun showError(testRes: Int) {
        // The string is resolved through the error view's own context; with no error view nothing
        // happens.
        errorView?.text = errorView?.context?.resources?.getString(testRes)
        errorView?.visibility = View.VISIBLE
    }

    override fun showError(text: String) {
        errorView?.text = text
        errorView?.visibility = View.VISIBLE
    }

    override fun hideError() {
        errorView?.text = null
        errorView?.visibility = View.GONE
    }

    override fun adFinished(adWasShown: Boolean) {
        if (adWasShown) {
            // Only ads that were actually shown reset the AdsTimeout clock that shouldStartAd
            // checks.
            AdsTimeout.setLastTimeAdFinished()
        }
    }

    override fun adBlockFinished(count: Int) {
        // An empty ad block, count 0, leaves the timeout clock untouched.
        if (count != 0) {
            AdsTimeout.setLastTimeAdFinished()
        }
    }

    override fun shouldStartAd(): Boolean {
        return AdsTimeout.checkIsStartAd()
    }

    override fun setCanPlay(canPlay: Boolean) {
        // Posted to the main looper so callers on any thread can switch modes; the view and player
        // changes happen after this method returns.
        Handler(Looper.getMainLooper()).post {
            adOverlay?.visibility = if (canPlay) View.GONE else View.VISIBLE
            adsPlaying = !canPlay
            if (canPlay) {
                mediaListener?.onAdFinished()
                playerPerformHandler.runVideoResume()
            } else {
                mediaListener?.onAdStarted()
                // Raised before runVideoPause so the flag is already set when the ad-triggered
                // pause happens.
                suppressNextPauseEvent = true
                playerPerformHandler.runVideoPause()
            }
        }
    }
}
