/*
 * A subclass supplies the state machine, the beholder and an optional scrobbling helper; this base
 * registers its listeners on the wrapper in init, during construction. Playback callbacks go out
 * as PlayerEvents on playerEvents. Progress, duration and quality callbacks are written into
 * params and playerParams, which callers read back. Control calls go to the state machine, and
 * pause and resume also notify the scrobbling helper when one is set.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.player.base.BasePlayerStateMachine
import com.eltedor.domashniy.player.base.PlayerManager
import com.eltedor.domashniy.player.base.PlayerStatus
import com.eltedor.domashniy.player.data.PlayerEvent
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamQuality
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper
import com.eltedor.domashniy.player.scrobblingHelper.ScrobblingHelper
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Holds the one params instance and the player event stream, turns the wrapper's callbacks into
 * [PlayerEvent]s and forwards the [PlayerManager] calls to the state machine.
 */
abstract class BasePlayerManager<SM : BasePlayerStateMachine>(
    protected val player: VideoPlayerWrapper,
    private val view: PlayerManager.View
) : PlayerManager {

    /**
     * A starting value with no stream. Because it is a var, whoever sets params replaces it; later
     * progress and duration updates then go into the new instance, and that instance is also what
     * the scrobbling helper receives.
     */
    override var params: PlayerParams = PlayerParams(
        streamData = null,
        isPaid = false,
        isPreview = false,
        ageRating = 0,
        trackType = ""
    )

    /**
     * No replay and 64 extra slots, so tryEmit never suspends. Events sent while nobody collects
     * are not kept. When 64 events wait on a slow collector, tryEmit returns false, and
     * sendPlayerEvent ignores that result.
     */
    val playerEvents = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = EVENTS_BUFFER)

    abstract var stateMachine: SM
    abstract val localBeholder: LocalBeholder
    /**
     * When this is null, every scrobbling call in this class is skipped.
     */
    abstract val scrobblingHelper: ScrobblingHelper?

    override var isMute: Boolean = false

    /**
     * The two vars are filled only by the media listener below. isAutoMode reads the wrapper on
     * each access.
     */
    override val playerParams: PlayerManager.VideoParamsHolder = object : PlayerManager.VideoParamsHolder {
        override var selectedQuality: StreamQuality? = null
        override var streamQualities: List<StreamQuality>? = null
        override val isAutoMode: Boolean
            get() = player.isQualityAutoMode
    }

    init {
        player.setPlayerListener(object : VideoPlayerWrapper.PlayerEventListener {
            override fun onPlayerError(code: Int, message: String?) = sendPlayerEvent(PlayerEvent.Error(code, message))
            override fun onVideoPrepared() = sendPlayerEvent(PlayerEvent.PlayingPrepare)
            override fun onVideoStarted() = sendPlayerEvent(PlayerEvent.PlayingStarted)
            override fun onVideoStopped() = sendPlayerEvent(PlayerEvent.PlayingStopped)
            override fun onVideoFinished() = sendPlayerEvent(PlayerEvent.PlayingFinished)
            override fun onVideoPaused() = sendPlayerEvent(PlayerEvent.PlayingPaused)
        })
        player.mediaListener = object : VideoPlayerWrapper.MediaListener {
            override fun onProgressChanged(position: Long, duration: Long) =
                this@BasePlayerManager.onProgressChanged(position, duration)

            override fun onStreamQualitiesReceived(qualities: List<StreamQuality>) = updateQualityList(qualities)
            // The wrapper is reporting a switch it made. The manager's own onQualityChanged below
            // goes the other way and asks the wrapper to switch.
            override fun onQualityChanged(quality: StreamQuality) {
                playerParams.selectedQuality = quality
            }

            // Ignored here; auto mode is read live through playerParams.isAutoMode.
            override fun onAutoModeEnabled(isEnabled: Boolean) = Unit
            override fun onAdStarted() = sendPlayerEvent(PlayerEvent.AdStarted)
            override fun onAdFinished() = sendPlayerEvent(PlayerEvent.AdFinished)
            override fun onTimeStampReceived(value: Long) = Unit
        }
        player.setVodDurationListener(object : VideoPlayerWrapper.DurationListener {
            override fun onDurationReceived(duration: Long) = onVodDurationReceived(duration)
        })
    }

    protected fun notifyVideoStatusChanged(status: PlayerStatus) {
        view.onVideoStatusChanged(status)
    }

    fun sendPlayerEvent(event: PlayerEvent) {
        playerEvents.tryEmit(event)
    }

    open fun onProgressChanged(position: Long, duration: Long) {
        params.progress = position
        scrobblingHelper?.playerHasPlayer(params)
    }

    open fun onVodDurationReceived(duration: Long) {
        params.duration = duration
    }

    override fun enterRewindMode(progress: Long) {
        stateMachine.enterRewindMode()
    }

    override fun rewind(progress: Long) {
        stateMachine.rewind(progress)
    }

    /**
     * Multiplies seconds by 1000, so 90 becomes 90000. onProgressChanged stores the wrapper's
     * position without conversion.
     */
    override fun updateProgress(progressInSeconds: Long) {
        params.progress = progressInSeconds * MILLIS_IN_SECOND
    }

    override fun onResume() {
        stateMachine.onResume()
        scrobblingHelper?.playerResume()
    }

    /**
     * The helper gets params before the state machine pauses. onResume runs in the opposite order.
     */
    override fun onPause() {
        scrobblingHelper?.playerPauseOrStop(params)
        stateMachine.onPause()
    }

    override fun onStop() = stateMachine.onStop()

    /**
     * The state machine is released before the wrapper is destroyed. release() below leaves the
     * wrapper alive.
     */
    override fun onDestroy() {
        stateMachine.release()
        player.destroy()
    }

    override fun resumePlaying() = stateMachine.resumePlaying()
    override fun pause() = stateMachine.pause()
    override fun stop() = stateMachine.stop()
    override fun release() = stateMachine.release()
    override fun restartPlaying() = stateMachine.restartPlaying()

    override val isError: Boolean get() = stateMachine.isError
    override val lastError: Throwable? get() = stateMachine.lastError
    override val isPlaying: Boolean get() = stateMachine.isPlaying
    override val isPause: Boolean get() = stateMachine.isPause

    override fun showQuality() = player.showQuality()

    override fun setVideoQualityAuto() {
        player.isQualityAutoMode = true
    }

    override fun onQualityChanged(quality: StreamQuality) = player.updateQuality(quality)

    override fun updateQualityList(qualities: List<StreamQuality>) {
        playerParams.streamQualities = qualities
    }

    private companion object {
        const val EVENTS_BUFFER = 64
        const val MILLIS_IN_SECOND = 1000L
    }
}
