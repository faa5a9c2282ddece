/*
 * Plays one linear VAST video with ExoPlayer and reports its progress to the creative's trackers.
 * Each play builds a new player and player view, then suspends until playback ends, fails, is
 * stopped, or runs out of time. Alongside the wait, a polling loop sends the quartile trackers.
 * CreativeTracker sends each of these events only once per prepared creative. Clicks on the view
 * go through the tracker, which asks the host for confirmation. prepare must come before play or
 * any getter, since the model and tracker are set there.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.interfaces.AdView
import ru.valvoro.models.ErrorTracking
import ru.valvoro.models.Extension
import ru.valvoro.models.VastVideoModel
import tv.valvoro.ads.utils.AdCounter

/**
 * Plays one linear video creative with ExoPlayer and calls its impression, progress, completion,
 * error and click trackers.
 */
internal class VASTVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), AdView {

    /**
     * Set by prepare. Before that, play, clicks and the getters would fail on access.
     */
    private lateinit var model: VastVideoModel
    private lateinit var tracker: CreativeTracker
    private var player: ExoPlayer? = null
    /**
     * The wait of the current play, so that stopAd and release can end it.
     */
    private var finished: CompletableDeferred<Unit>? = null

    fun prepare(model: VastVideoModel, settings: VastSettings, requestNum: Int) {
        this.model = model
        tracker = CreativeTracker(settings, requestNum)
        // Set once here, so clicks work before and during playback.
        setOnClickListener {
            tracker.click(context, model.videoClicks)
        }
    }

    override suspend fun play(adMsecLeft: Long) {
        AdCounter.playAdCount++
        val exoPlayer = ExoPlayer.Builder(context).build()
        player = exoPlayer
        val playerView = PlayerView(context).apply {
            // The built-in controls are hidden, leaving a click on the view to mean the ad's
            // click-through.
            useController = false
            this.player = exoPlayer
        }
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A new deferred for each play, so an earlier play cannot end this one.
        val done = CompletableDeferred<Unit>()
        finished = done
        exoPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Playing can turn true again after buffering or a pause. The tracker's once rule
                // keeps impression and start to their first time.
                if (isPlaying) {
                    tracker.track(IMPRESSION, model.impressions)
                    tracker.track(START, model.trackingEvents[START])
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Completion is sent only when the media really reaches its end, not on a timeout
                // or stop.
                if (playbackState == Player.STATE_ENDED) {
                    tracker.track(COMPLETE, model.trackingEvents[COMPLETE])
                    done.complete(Unit)
                }
            }

            // Every playback error is reported with the media-file-not-found code and ends the ad
            // at once.
            override fun onPlayerError(error: PlaybackException) {
                tracker.trackError(ErrorTracking.MediaFileNotFoundError(), model.errors)
                done.complete(Unit)
            }
        })
        exoPlayer.setMediaItem(MediaItem.fromUri(model.mediaUrl))
        exoPlayer.prepare()
        exoPlayer.play()
        try {
            // The quartile loop never ends on its own, so it must be cancelled here. Otherwise
            // coroutineScope would wait for it forever.
            coroutineScope {
                val progress = launch { trackQuartiles(exoPlayer) }
                // A video longer than the time left is cut off at adMsecLeft.
                withTimeoutOrNull(adMsecLeft) { done.await() }
                progress.cancel()
            }
        } finally {
            // Runs on timeout, error and cancellation too, so the player is always freed and its
            // view detached.
            release()
            removeView(playerView)
        }
    }

    /** First quartile, midpoint and third quartile, each once, from the playing position. */
    private suspend fun trackQuartiles(exoPlayer: ExoPlayer) {
        // Runs until play cancels it.
        while (true) {
            val duration = exoPlayer.duration
            // The duration is unknown (negative) until the media is prepared, so no quartile can
            // be judged before then.
            if (duration > 0) {
                // For example, 16000 ms into a 30000 ms video gives about 0.53, which sends
                // firstQuartile and midpoint. Repeats are dropped by the tracker.
                val part = exoPlayer.currentPosition.toDouble() / duration
                QUARTILES.forEach { (event, from) -> if (part >= from) tracker.track(event, model.trackingEvents[event]) }
            }
            // Polls four times a second, so a quartile is sent at most about 250 ms late.
            delay(PROGRESS_PERIOD_MS)
        }
    }

    override fun stopAd() {
        player?.stop()
        finished?.complete(Unit)
    }

    override fun release() {
        player?.release()
        player = null
        // Ends a play that is still waiting as well.
        finished?.complete(Unit)
    }

    override fun getAllViews(): List<AdView> = listOf(this)

    /**
     * The model's duration is taken as seconds, matching the division of the millisecond position
     * below.
     */
    override fun getAdDuration(): Int = model.duration.toInt()

    override fun getAdRemainingTime(): Int {
        // Before play or after release there is no player, so the whole duration is left.
        val exoPlayer = player ?: return getAdDuration()
        // For example, a 30 s video at 12500 ms gives 30 - 12 = 18. The result never goes below 0.
        return (getAdDuration() - (exoPlayer.currentPosition / 1000).toInt()).coerceAtLeast(0)
    }

    override fun getVastURL(): String = model.formatAdType
    override fun getCreativeURL(): String = model.mediaUrl
    override fun getCreativeMimetype(): String = model.mimeType
    override fun getCreativeBannerId(): String? = model.bannerId
    override fun getErid(): String? = model.extensions.erid()
    override fun getIsAdPod(): Boolean? = model.isAdPod

    companion object {
        private const val IMPRESSION = "impression"
        private const val START = "start"
        private const val COMPLETE = "complete"
        private const val PROGRESS_PERIOD_MS = 250L
        /**
         * Each quartile event paired with the playing fraction at which it is sent.
         */
        private val QUARTILES = listOf("firstQuartile" to 0.25, "midpoint" to 0.5, "thirdQuartile" to 0.75)
    }
}

/** The advertising marker token of a creative (its "erid" extension). */
internal fun List<Extension>.erid(): String? =
    filterIsInstance<Extension.Other>().firstOrNull { it.type.equals("erid", true) }?.value
