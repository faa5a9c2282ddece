/*
 * Connects a video control panel to a player: collects the player-state, subtitle, volume and
 * metadata buses on the main thread and turns their events into panel views and host callbacks. It
 * also sends panel gestures through the inner listener back to the player and the host. Two jobs
 * are shared by everything here: a hide timer, so only one pending hide exists at a time, and a
 * once-per-second timeline loop for VOD. start should be called before the player reports
 * PREPARED, because the stored position and autoplay flag are read at that point. release cancels
 * everything, and the presenter cannot be reused afterwards.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.welsavia.channelone.tv1player.player.VideoPanel.Actions
import ru.welsavia.channelone.tv1player.player.model.VolumeState
import ru.welsavia.channelone.tv1player.ui.VideoPlayer
import ru.welsavia.channelone.tv1player.ui.VideoPlayer.ContentType
import ru.welsavia.channelone.tv1player.ui.VideoPlayer.State
import ru.welsavia.channelone.tv1player.util.Logger
import ru.welsavia.channelone.tv1player.util.MetadataStateBus
import ru.welsavia.channelone.tv1player.util.PlaybackPosition
import ru.welsavia.channelone.tv1player.util.PlayerStateBus
import ru.welsavia.channelone.tv1player.util.PlayerSubtitleStateBus
import ru.welsavia.channelone.tv1player.util.VolumeStateBus
import ru.welsavia.channelone.tv1player.util.collectOnMain

internal class VideoPanelPresenter(
    private val mVideoPanel: VideoPanel,
    private val mVideoPlayer: VideoPlayer,
    private val logger: Logger,
    coroutineScope: CoroutineScope
) {

    /**
     * The passed scope supplies the dispatcher and other context elements, but its Job is replaced
     * by this one. Cancelling presenterJob in release() stops every collector and timer launched
     * here, and a failing child does not cancel its siblings.
     */
    private val presenterJob = SupervisorJob()
    private val presenterScope = CoroutineScope(coroutineScope.coroutineContext + presenterJob)

    /**
     * Read on the next PREPARED, where it is sought to unless it is empty or the content is an
     * advert.
     */
    private var mPlaybackPosition: PlaybackPosition = PlaybackPosition.emptyPlaybackPosition
    /**
     * When false, PREPARED pauses playback instead of starting it, and the host gets
     * onPauseAfterStart.
     */
    private var mAutoPlayback = true
    /**
     * Stays null until start() and becomes null again in release(), so every safe call on it does
     * nothing outside that window.
     */
    private var mCallbacks: Callbacks? = null

    private var mHidePanelTimer: Job? = null
    /**
     * Records the last handled state so that STARTED can tell a resume from pause apart from a
     * fresh start. It starts as null, which counts as fresh.
     */
    private var previousState: VideoPlayer.State? = null
    private var seekBarJob: Job? = null

    /**
     * When true, the interaction handlers show the seek view in place of the play or pause view.
     */
    private var mSeekInProgress = false
    /**
     * Stored in milliseconds by setBaseTimestamp and added to the player position to give the VOD
     * timeline value.
     */
    private var vodBaseTimestamp = 0L

    /**
     * No-op implementation used when start() receives null, so the host hooks stay non-null until
     * release.
     */
    private val emptyCallbacksListener: Callbacks = object : Callbacks {
        override fun onQualityClick() = Unit
        override fun onSubtitlesClick() = Unit
        override fun onFeedbackClick() = Unit
        override fun onStart() = Unit
        override fun onPauseAfterStart() = Unit
        override fun onStop() = Unit
        override fun onTimeLineChanged(timestamp: Long) = Unit
        override fun updateSkipTime(currentMillis: Int, fullTime: Int) = Unit
        override fun showQualityControl() = Unit
        override fun onRecordedBroadcastsClick() = Unit
        override fun onWatchFromBeginningClick() = Unit
        override fun onInitBufferingStart() = Unit
        override fun onInitBufferingEnd() = Unit
        override fun updateMuteState(mute: Boolean) = Unit
        override fun onMute(mute: Boolean) = Unit
        override fun onPlayClick() = Unit
        override fun onPauseClick() = Unit
        override fun onStopClick() = Unit
    }

    init {
        // Sends panel gestures to this presenter; release() swaps the listener back to the panel's
        // empty one.
        mVideoPanel.onActionsListenerChanged(VideoPanelActionsListener())

        PlayerStateBus.playerState.collectOnMain(presenterScope) {
            when (it) {
                is PlayerState.PlayerStateChanged -> {
                    val stateType = it.contentType.state
                    logger.d(TAG, "--- new State received: ${stateType::class.java.simpleName}")
                    when (stateType) {
                        is VideoPlayer.State.PREPARING -> {
                            logger.d(TAG, "onPreparing()")
                            mVideoPanel.showLoading()
                            mCallbacks?.onInitBufferingStart()
                        }
                        is VideoPlayer.State.PREPARED -> {
                            logger.d(TAG, "onPrepared()")
                            mVideoPanel.hideLoading()
                            mCallbacks?.onInitBufferingEnd()
                            // The saved position is applied on each PREPARED, and never to
                            // adverts.
                            if (!mPlaybackPosition.isEmpty() && mVideoPlayer.contentType !is ContentType.ADVERT) {
                                mVideoPlayer.seekTo(mPlaybackPosition)
                            }
                            // Adverts skip both the autoplay and the paused-start branches and
                            // keep whatever state the player set.
                            if (mVideoPlayer.contentType is ContentType.ADVERT) return@collectOnMain
                            if (mAutoPlayback) {
                                val type = mVideoPlayer.contentType
                                    .copyWithState(State.STARTED)
                                mVideoPlayer.setState(type)
                            } else {
                                // The hide timer is stopped so the panel stays visible while
                                // playback waits paused.
                                stopPanelTimer()
                                val type = mVideoPlayer.contentType
                                    .copyWithState(State.PAUSED)
                                mVideoPlayer.setState(type)
                                mCallbacks?.onPauseAfterStart()
                            }
                        }
                        is VideoPlayer.State.STARTED -> {
                            logger.d(TAG, "State -> STARTED")
                            mVideoPanel.enable()
                            mVideoPanel.show()
                            mVideoPanel.showPlayState()
                            startPanelTimer(3000)
                            // Only PAUSED to STARTED counts as a resume. From any other previous
                            // state, VOD starts the timeline loop, other content cancels it, and
                            // the host gets onStart.
                            if (previousState !is VideoPlayer.State.PAUSED) {
                                logger.d(TAG, "STARTED (fresh playback)")
                                if (it.contentType is ContentType.VOD) {
                                    startSeekbarUpdate()
                                } else {
                                    seekBarJob?.cancel()
                                }
                                mCallbacks?.onStart()
                            } else {
                                logger.d(TAG, "RESUME from pause")
                            }
                        }
                        is VideoPlayer.State.PAUSED -> {
                            logger.d(TAG, "State -> PAUSED")
                            mVideoPanel.showPauseState()
                            stopPanelTimer()
                        }
                        is VideoPlayer.State.STOPPED -> {
                            logger.d(TAG, "State -> STOPPED")
                            mVideoPanel.release()
                            stopPanelTimer()
                            seekBarJob?.cancel()
                            mCallbacks?.onStop()
                        }
                        is VideoPlayer.State.ENDED,
                        is VideoPlayer.State.NULL -> {
                            logger.d(TAG, "State -> NULL or ENDED. Hide all")
                            mVideoPanel.showEmptyState()
                        }
                        is VideoPlayer.State.ERROR -> Unit
                    }
                    // Set after the branches run, so the next event is compared with this one.
                    previousState = stateType
                }
            }
        }

        PlayerSubtitleStateBus.playerSubtitleState.collectOnMain(presenterScope) {
            when (it) {
                is PlayerSubtitleState.AvailableSubtitlesChanged -> {
                    logger.d(TAG, "AvailableSubtitlesChanged")
                    // The subtitle control is enabled only when at least one subtitle is
                    // available.
                    mVideoPanel.hasSubtitles(it.subtitles.isNotEmpty())
                }
                is PlayerSubtitleState.SubtitleChanged -> {
                    logger.d(TAG, "SubtitleChanged, sub = ${it.subtitle}")
                    mVideoPanel.setSubtitle(it.subtitle)
                }
                is PlayerSubtitleState.Empty -> Unit
            }
        }

        VolumeStateBus.volumeState.collectOnMain(presenterScope) {
            when (it) {
                is VolumeState.VolumeChanged -> {
                    logger.d(TAG, "VolumeChanged, soundEnabled = ${it.isSoundEnabled}")
                    mVideoPanel.showMuteState(it.isSoundEnabled)
                    mCallbacks?.onMute(it.isSoundEnabled)
                }
            }
        }

        MetadataStateBus.metadataState.collectOnMain(presenterScope) {
            when (it) {
                is MetadataState.MetadataChanged -> {
                    // VOD timeline values come from the seekbar loop, which itself posts
                    // MetadataChanged. Skipping VOD here keeps the host from getting each value
                    // twice.
                    if (mVideoPlayer.contentType !is ContentType.VOD) {
                        mCallbacks?.onTimeLineChanged(it.timestamp)
                    }
                }
            }
        }
    }

    /**
     * Timers and the loop are stopped, the callbacks are dropped and the listener is detached
     * before the panel is cleared. Cancelling presenterJob last ends the bus collectors, so later
     * calls such as start() no longer get player events.
     */
    fun release() {
        stopPanelTimer()
        seekBarJob?.cancel()
        mCallbacks = null
        mVideoPanel.onActionsListenerChanged(VideoPanel.emptyActionsListener)
        mVideoPanel.showEmptyState()
        presenterJob.cancel()
        logger.d(TAG, "Presenter released and scope cancelled")
    }

    /**
     * Only stores settings and shows an empty panel; playback reacts later through the PREPARED
     * handler.
     */
    fun start(playbackPosition: PlaybackPosition, autoPlayback: Boolean, listener: Callbacks?) {
        mPlaybackPosition = playbackPosition
        mAutoPlayback = autoPlayback
        setCallbacks(listener)
        mVideoPanel.show()
        mVideoPanel.showEmptyState()
    }

    /**
     * Only requests the paused state and keeps the panel from hiding. The pause icon is drawn by
     * the PAUSED handler.
     */
    fun pause() {
        val type = mVideoPlayer.contentType
            .copyWithState(State.PAUSED)
        mVideoPlayer.setState(type)
        stopPanelTimer()
    }

    /**
     * Mutes as well as hiding; show() restores the volume.
     */
    fun hide() {
        mVideoPanel.gone()
        mVideoPanel.disable()
        mVideoPlayer.muteVolume()
    }

    /**
     * Redraws the panel from the player's current state. Buffering in STARTED or PAUSED shows
     * loading, STOPPED shows the stop view, and other states leave the panel as it is. It then
     * starts a 3 s hide.
     */
    fun show() {
        mVideoPanel.enable()
        mVideoPanel.show()
        when (val currentPlayerState = mVideoPlayer.currentState) {
            VideoPlayer.State.STARTED -> if (mVideoPlayer.isBufferingActive) mVideoPanel.showLoading() else mVideoPanel.showPlayState()
            VideoPlayer.State.PAUSED -> if (mVideoPlayer.isBufferingActive) mVideoPanel.showLoading() else mVideoPanel.showPauseState()
            VideoPlayer.State.STOPPED -> mVideoPanel.showStopState()
            else -> Unit
        }
        startPanelTimer(3_000)
        mVideoPlayer.restoreVolume()
    }

    private fun setCallbacks(callbacks: Callbacks?) {
        mCallbacks = callbacks ?: emptyCallbacksListener
    }

    /**
     * Each call replaces the pending hide. For example, calls at 0 s and 2 s with 3000 ms hide the
     * panel at 5 s, not at 3 s.
     */
    private fun startPanelTimer(delayTime: Long) {
        mHidePanelTimer?.cancel()
        // Hides the panel once the delay has passed without being cancelled
        mHidePanelTimer = presenterScope.launch(Dispatchers.Main) {
            delay(delayTime)
            mVideoPanel.hide()
        }
    }

    /**
     * Runs until cancelled and checks the content type on every tick. With a base of 90 s (90_000
     * ms) and a position of 5_000 ms, the value sent to the host and the bus is 95_000.
     */
    private fun startSeekbarUpdate() {
        seekBarJob?.cancel()
        seekBarJob = presenterScope.launch(Dispatchers.Main) {
            while (true) {
                val playerPosition = mVideoPlayer.currentPosition

                val vodElapsedTimeMillis = vodBaseTimestamp + playerPosition

                if (mVideoPlayer.contentType is ContentType.VOD) {
                    mCallbacks?.onTimeLineChanged(vodElapsedTimeMillis)
                    MetadataStateBus.postMetadataState(MetadataState.MetadataChanged(vodElapsedTimeMillis))
                }
                delay(1_000)
            }
        }
    }

    private fun stopPanelTimer() {
        mHidePanelTimer?.cancel()
    }

    /**
     * Host hooks invoked through mCallbacks. release() nulls it and start() replaces it with the
     * given listener or the no-op one.
     */
    interface Callbacks {
        fun onQualityClick()
        fun onSubtitlesClick()
        fun onFeedbackClick()
        fun onStart()
        fun onPauseAfterStart()
        fun onStop()
        fun onTimeLineChanged(timestamp: Long)
        fun updateSkipTime(currentMillis: Int, fullTime: Int)
        fun showQualityControl()
        fun onRecordedBroadcastsClick()
        fun onWatchFromBeginningClick()
        fun onInitBufferingStart()
        fun onInitBufferingEnd()
        fun updateMuteState(mute: Boolean)
        fun onMute(mute: Boolean)
        fun onPlayClick()
        fun onPauseClick()
        fun onStopClick()
    }

    /**
     * Turns panel gestures into host notifications, player state requests and hide-timer changes.
     */
    inner class VideoPanelActionsListener : Actions {
        private var startInteractionWithVisiblePanel = false

        override fun onPlayClick() {
            mCallbacks?.onPlayClick()
        }

        /**
         * The host is told before the pause is requested; the panel's pause view follows from the
         * PAUSED event.
         */
        override fun onPauseClick() {
            mCallbacks?.onPauseClick()
            val type = mVideoPlayer.contentType
                .copyWithState(State.PAUSED)
            mVideoPlayer.setState(type)
        }

        override fun onStopClick() {
            mCallbacks?.onStopClick()
            val type = mVideoPlayer.contentType
                .copyWithState(State.STOPPED)
            mVideoPlayer.setState(type)
        }

        /**
         * Both host hooks fire, in this order.
         */
        override fun onQualityClick() {
            mCallbacks?.onQualityClick()
            mCallbacks?.showQualityControl()
        }

        override fun onSubtitlesClick() {
            mCallbacks?.onSubtitlesClick()
            // Each click moves the player to its next subtitle.
            mVideoPlayer.selectNextSubtitle()
        }

        override fun onStartInteractionWithPanel() {
            // Records whether the panel was already showing when the touch began;
            // onStopInteractionWithPanel uses it to treat a tap on a visible panel as a request to
            // hide it soon.
            startInteractionWithVisiblePanel = mVideoPanel.isVisible
            stopPanelTimer()
            // While buffering in STARTED or PAUSED, none of the branches match, so the current
            // view, such as loading, stays in place.
            when {
                mSeekInProgress -> {
                    mVideoPanel.showSeekState()
                }
                mVideoPlayer.currentState == VideoPlayer.State.STARTED && !mVideoPlayer.isBufferingActive -> {
                    mVideoPanel.showPlayState()
                }
                mVideoPlayer.currentState == VideoPlayer.State.PAUSED && !mVideoPlayer.isBufferingActive -> {
                    mVideoPanel.showPauseState()
                }
                mVideoPlayer.currentState == VideoPlayer.State.STOPPED -> {
                    mVideoPanel.showStopState()
                }
            }
        }

        /**
         * Cancels the player interaction mode.
         */
        override fun onStopInteractionWithPanel(click: Boolean) {
            // The hide timer restarts only in STARTED without buffering, so a paused or stopped
            // panel stays visible. A click that began on a visible panel hides it after 1 s;
            // otherwise the play view shows and hides after 3 s.
            if (mSeekInProgress) {
                mVideoPanel.showSeekState()
            } else if (mVideoPlayer.currentState == VideoPlayer.State.STARTED && !mVideoPlayer.isBufferingActive) {
                if (startInteractionWithVisiblePanel && click) {
                    startPanelTimer(1_000)
                } else {
                    mVideoPanel.showPlayState()
                    startPanelTimer(3_000)
                }
            }
        }

        override fun onContinueInteractionWithPanel() {
            // Only extends the hide delay of a panel that is already showing; it never reveals a
            // hidden one.
            if (mVideoPanel.isVisible) {
                startPanelTimer(3_000)
            }
        }

        override fun onRecordedBroadcastsClick() {
            mCallbacks?.onRecordedBroadcastsClick()
        }

        override fun onStartTrackingTouch() {
            // Keeps the panel on screen while the seekbar is being dragged.
            stopPanelTimer()
        }

        override fun onStopTrackingTouch() {
            startPanelTimer(3_000)
            // Restarts the timeline loop that onStartSeekInteraction cancelled, but only for VOD
            // that is started or paused.
            if (mVideoPlayer.contentType is ContentType.VOD &&
                (mVideoPlayer.currentState == State.STARTED || mVideoPlayer.currentState == State.PAUSED)
            ) {
                startSeekbarUpdate()
            }
        }

        override fun onStartSeekInteraction() {
            // Stops timeline updates while the user seeks, so polled positions don't overwrite the
            // drag. The loop is not restarted here; it restarts when the touch ends or on the next
            // fresh STARTED.
            seekBarJob?.cancel()
        }

        override fun onWatchFromBeginningClick() {
            mCallbacks?.onWatchFromBeginningClick()
        }

        override fun onFeedbackClick() {
            mCallbacks?.onFeedbackClick()
        }

    }

    fun setBaseTimestamp(baseTimestamp: Long) {
        // The base arrives in seconds and is stored in milliseconds, so 90 becomes 90_000.
        vodBaseTimestamp = baseTimestamp * 1000L
    }

    companion object {

        private const val TAG = "VideoPanelPresenter"

        private const val DELAY_TO_HIDE_VIDEO_PANEL = 1000L
    }
}
