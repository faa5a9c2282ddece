/*
 * Drives a video-on-demand player through inner state objects: each public call is logged and
 * forwarded to currentState, and that state picks the next state, what viewController shows and
 * what player does. Pre-play checks and config generation run synchronously and report back into
 * whichever state is current through streamConfigGenerated, validated or fail. Two collector
 * coroutines (network status and moderated player events) and a one-shot refresh timer feed more
 * calls into the current state, and states switch them on or off as they move. A fresh start or
 * resume is issued only from the ready callback handed to refreshEventsProcessing.
 */
package com.eltedor.domashniy.player

import android.util.Log

import com.eltedor.domashniy.player.base.BasePlayerStateMachine
import com.eltedor.domashniy.player.base.PlayerEventsModerator
import com.eltedor.domashniy.player.base.PrePlayChecker
import com.eltedor.domashniy.player.base.StreamConfigGenerator
import com.eltedor.domashniy.player.data.PlayerEvent
import com.eltedor.domashniy.player.data.StreamConfig
import com.eltedor.domashniy.player.exception.PlayerException
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Collaborators are held for the machine's lifetime; streamingCallback and eventsListener are
 * optional and every use is a ?. call, so passing null only drops those notifications.
 */
class StateMachineImpl(
    private val configGenerator: StreamConfigGenerator,
    private val viewController: ViewController,
    private val streamingCallback: BasePlayerStateMachine.PlayingCallback? = null,
    private val playerEventsFactory: PlayerEventsModerator,
    internal val player: VideoPlayerWrapper,
    private val externalInfluences: PrePlayChecker,
    private val eventsListener: BasePlayerStateMachine.PlayerEventsListener? = null
) :
    BasePlayerStateMachine {

    /**
     * Set by BaseState.fail on each recorded failure, including failures that do not change state;
     * the code shown never clears it, so it keeps the latest error after playback recovers.
     */
    override var lastError: Throwable? = null
        private set

    /**
     * Starts as EMPTY. Transitions happen inside state methods, so a call on currentState made
     * right after setState reaches the new state, not the one making the call
     * (PAUSE.restartPlaying relies on this).
     */
    internal var currentState: State = EMPTY()

    /**
     * changeRefreshTimer cancels this before arming another, so at most one restart is pending
     * through this field.
     */
    private var refreshTimerJob: Job? = null
    /**
     * Both collectors are cancelled and relaunched together by refreshEventsProcessing; each runs
     * in its own new CoroutineScope, so these fields are the only handle to stop them.
     */
    private var playerEventsJob: Job? = null
    private var networkStateJob: Job? = null

    /**
     * Runs after the property initializers above, so the jobs it launches are not overwritten by
     * their null initializers and currentState is already EMPTY when logged. Event collection is
     * live from construction, before any playback is requested.
     */
    init {
        refreshEventsProcessing(true)
    }

    /**
     * Only logs; it changes no state and stops no timer, collector or player, unlike stop and
     * release.
     */
    fun finish() {
        showLog("[SSM][finish]: -> ${currentState::class.java.simpleName}")
    }

    override fun pause() {
        showLog("[SSM][pause]: -> ${currentState::class.java.simpleName}")
        currentState.pause()
    }

    /**
     * In every state shown, continueWithNext only logs.
     */
    override fun continueWithNext() {
        showLog("[SSM][finishVideoPlay]: -> ${currentState::class.java.simpleName}")
        currentState.continueWithNext()
    }

    final override fun resumePlaying() {
        showLog("[SSM][resumePlaying]: -> ${currentState::class.java.simpleName}")
        currentState.resumePlaying()
    }

    /**
     * The state's restartPlaying takes disableAdsReset, so this call with no argument uses the
     * default the State interface supplies.
     */
    override fun restartPlaying() {
        currentState.restartPlaying()
    }

    override fun enterRewindMode() {
        showLog("[SSM][enterRewindMode]: -> ${currentState::class.java.simpleName}")
        currentState.enterRewindMode()
    }

    /**
     * eventsListener is told after the state has begun preparing playback at the new position,
     * even in RELEASED, where rewind itself is ignored.
     */
    override fun rewind(progress: Long) {
        showLog("[SSM][rewind]: -> ${currentState::class.java.simpleName}")
        currentState.rewind(progress)
        eventsListener?.onPlayingModeChanged()
    }

    /**
     * The listener is told after the state reacts; VodStates restart playback from scratch here,
     * while the resume-from-pause states and PAUSE_ERROR only log.
     */
    final override fun onResume() {
        showLog("[SSM][onResume]: -> ${currentState::class.java.simpleName}")
        currentState.onResume()
        eventsListener?.onPlayerResumed()
    }

    /**
     * onPlayerGone is sent in every state, after the state's own lifecycle-pause handling.
     */
    final override fun onPause() {
        showLog("[SSM][onPause]: -> ${currentState::class.java.simpleName}")
        currentState.onPause()
        eventsListener?.onPlayerGone()
    }

    /**
     * Lifecycle stop, separate from stop(): in VodStates it tears down UI, timer and collectors
     * and stops the player without leaving the current state.
     */
    final override fun onStop() {
        showLog("[SSM][onStop]: -> ${currentState::class.java.simpleName}")
        currentState.onStop()
    }

    final override fun stop() {
        showLog("[SSM][stop]: -> ${currentState::class.java.simpleName}")
        currentState.stop()
    }

    /**
     * In any BaseState this moves to RELEASED and releases the player; afterwards the methods
     * RELEASED overrides only log.
     */
    override fun release() {
        showLog("[SSM][release]: -> ${currentState::class.java.simpleName}")
        currentState.release()
    }

    /**
     * PAUSED_LIFECYCLE, REWIND, STOPPED and ERROR are not in this list, so VodState.onPause treats
     * them as not paused.
     */
    override val isPause: Boolean
        get() = currentState is PAUSE ||
                currentState is PAUSE_ERROR ||
                currentState is PAUSE_PREPARE_PLAYING ||
                currentState is PAUSE_STARTING_PLAYING ||
                currentState is STOPPED_PAUSE ||
                currentState is PREPARE_PAUSE

    override val isPlaying: Boolean
        get() = currentState is PLAYING

    /**
     * The network collector reads this to decide whether a regained connection should call
     * restartPlaying.
     */
    override val isError: Boolean
        get() = currentState is ERROR ||
                currentState is PAUSE_ERROR

    /**
     * Both steps run synchronously on the caller's thread; a throw from either lands in
     * currentState.fail, and a config goes to currentState.streamConfigGenerated. A throw from the
     * state's own handler is outside runCatching and propagates to the caller.
     */
    private fun validateAndGenerateConfig(progress: Long = 0L) {
        showLog("[SSM][validateAndGenerateConfig]: ($progress) -> ${currentState::class.java.simpleName}")
        runCatching {
            externalInfluences.checkPrePlaying()
            configGenerator.generateVodStreamingConfig(progress)
        }.onSuccess {
            currentState.streamConfigGenerated(it)
        }.onFailure {
            currentState.fail(it)
        }
    }

    /**
     * Same pattern without a new config: used only on the resume-from-pause path, where success
     * leads to player.resume rather than player.play with a config.
     */
    private fun validate() {
        showLog("[SSM][validate]: -> ${currentState::class.java.simpleName}")
        runCatching {
            externalInfluences.checkPrePlaying()
        }.onSuccess {
            currentState.validated()
        }.onFailure {
            currentState.fail(it)
        }
    }

    /**
     * A null pause config is dropped with no transition and no fail, so the state that asked stays
     * where it is.
     */
    private fun generatePauseConfig() {
        showLog("[SSM][generateVodPauseStreamingConfig]: -> ${currentState::class.java.simpleName};")
        runCatching {
            configGenerator.generateVodPauseStreamingConfig()
        }.onSuccess { streamConfig ->
            if (streamConfig != null) {
                currentState.streamConfigGenerated(streamConfig)
            }
        }.onFailure {
            currentState.fail(it)
        }
    }

    /**
     * Always cancels both collectors first; with isEnabled false it stops there, so neither
     * network nor player events are observed. onReadyForPlayerEvents goes to moderateEvents, which
     * decides when it runs; states use it to defer player.play or player.resume until the events
     * collector is in place.
     */
    private fun refreshEventsProcessing(
        isEnabled: Boolean,
        onReadyForPlayerEvents: (suspend () -> Unit)? = null
    ) {
        networkStateJob?.cancel()
        playerEventsJob?.cancel()
        showLog("[SSM][refreshEventsDisposable]: enable: $isEnabled -> ${currentState::class.java.simpleName}")

        if (!isEnabled) return

        // A regained connection restarts only in ERROR or PAUSE_ERROR: ERROR gets a fresh playVod,
        // PAUSE_ERROR another resume attempt through validate.
        networkStateJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                externalInfluences.networkStatusChange()
                    .collect { isNetworkAvailable ->
                        if (isNetworkAvailable && isError) {
                            currentState.restartPlaying()
                        }
                    }
            } catch (e: CancellationException) {
                // cancellation of the job is not a failure
                throw e
            } catch (e: Throwable) {
                // Any other failure of the network flow reaches fail only while already in an
                // error state; then both collectors are relaunched with no ready callback, and
                // this relaunch begins by cancelling networkStateJob, the job running this code.
                showLog("[fail] -> ${currentState::class.java.simpleName}", e)
                if (isError) {
                    currentState.fail(e)
                }
                refreshEventsProcessing(true)
            }
        }

        // Each event from the moderated flow is handled by PlayerEventsCollector, which receives
        // this machine.
        playerEventsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                playerEventsFactory.moderateEvents {
                    onReadyForPlayerEvents?.invoke()
                }.collect(PlayerEventsCollector(this@StateMachineImpl))
            } catch (e: CancellationException) {
                // cancellation of the job is not a failure
                throw e
            } catch (e: Throwable) {
                // A failing events flow is reported to whatever state is current, and both
                // collectors are relaunched; the new events job gets no ready callback, so a play
                // or resume from the old callback is not issued again.
                showLog("[SSM][PlayerEventsFactory]: fail -> ${currentState::class.java.simpleName}", e)
                currentState.fail(e)
                refreshEventsProcessing(true)
            }
        }
    }

    /**
     * One-shot restart: after initialDelay it calls restartPlaying on whatever state is current
     * then. Example: a non-parental failure in PREPARE_PLAYING arms the default 30000 ms, so 30 s
     * later ERROR restarts through playVod; failures in STARTING_PLAYING or PLAYING use 5000 ms
     * instead.
     */
    fun changeRefreshTimer(
        enable: Boolean,
        initialDelay: Long = NORMAL_UPDATE_TIME_IN_MILLIS
    ) {
        refreshTimerJob?.cancel()
        showLog("[SSM][ChangeRefreshTimer][restartPlayingWithDelay] enable: $enable delay: $initialDelay -> ${currentState::class.java.simpleName}")
        if (!enable) return
        refreshTimerJob = CoroutineScope(Dispatchers.Main).launch {
            delay(initialDelay)
            currentState.restartPlaying()
        }
    }

    fun showLog(message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            Log.d(TAG, message, throwable)
        } else {
            Log.d(TAG, message)
        }
    }

    /**
     * Only swaps the reference and runs no exit or entry actions; each transition's side effects
     * live in the calling state method.
     */
    private fun setState(newState: State) {
        showLog("[SSM][SetState]: ${currentState::class.java.simpleName} -> ${newState::class.java.simpleName}")
        currentState = newState
    }

    /**
     * Default behaviour for every state except RELEASED; the methods act on the outer machine and
     * read currentState, which may already be a new state after setState.
     */
    private abstract inner class BaseState : State {

        /**
         * REWIND is set before generatePauseConfig so the synchronously delivered pause config
         * reaches REWIND, which passes it to player.pause with timer and collectors off.
         */
        override fun enterRewindMode() {
            showLog("[${currentState::class.java.simpleName}][enterRewindMode]")
            setState(REWIND())
            viewController.resetBackground()
            viewController.hideError()
            viewController.showLoading()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            generatePauseConfig()
        }

        /**
         * PREPARE_PLAYING is set first so the synchronous result reaches it; progress goes
         * unchanged to generateVodStreamingConfig, and collectors are restarted only once the
         * config arrives.
         */
        override fun rewind(progress: Long) {
            showLog("[${currentState::class.java.simpleName}][rewind]")
            setState(PREPARE_PLAYING())
            changeRefreshTimer(false)
            viewController.hideError()
            viewController.showLoading()
            validateAndGenerateConfig(progress)
        }

        /**
         * Teardown with no state change; VodState.stop adds the move to STOPPED, and states that
         * must stay put call this directly.
         */
        override fun stop() {
            showLog("[${currentState::class.java.simpleName}][stop]")
            viewController.hideLoading()
            viewController.hideError()
            viewController.resetBackground()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }

        /**
         * Only stops the player; UI and jobs stay as they are unless the caller also tears them
         * down, as VodState.onStop does.
         */
        override fun onStop() {
            showLog("[${currentState::class.java.simpleName}][onStop]")
            player.stop()
        }

        /**
         * Switching to RELEASED before the teardown means any later callback into currentState is
         * only logged.
         */
        override fun release() {
            showLog("[${currentState::class.java.simpleName}][release]")
            setState(RELEASED())
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            player.release()
        }

        /**
         * Shared start sequence: cancels the pending timer, shows loading and asks for a config
         * from progress 0. The caller must have set PREPARE_PLAYING already, since the result is
         * delivered synchronously.
         */
        protected fun prepareState() {
            changeRefreshTimer(false)
            viewController.hideError()
            viewController.showLoading()
            viewController.setBackground()
            validateAndGenerateConfig(0L)
        }

        /**
         * Records the error for every state that calls super. A parental-control failure also
         * stops both collectors, so no network change or player event restarts it, and the states
         * that arm a retry timer skip it in this case.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail] -> ", throwable)
            lastError = throwable
            when (throwable) {
                is PlayerException.ParentalControlException -> {
                    refreshEventsProcessing(false)
                }
            }
        }

        /**
         * Always a fresh start: new state, then a config requested from progress 0 through
         * prepareState.
         */
        override fun playVod() {
            showLog("[${currentState::class.java.simpleName}][playVod]")
            setState(PREPARE_PLAYING())
            prepareState()
        }

        /**
         * stop() dispatches to the state's own override, so a VodState ends in STOPPED (PLAYING
         * also stops the player) before the view is told to finish.
         */
        override fun finishVideoPlay() {
            showLog("[${currentState::class.java.simpleName}][finishVideoPlay]")
            stop()
            viewController.finishVideoPlayer()
        }

        override fun continueWithNext() {
            showLog("[${currentState::class.java.simpleName}][continueWithNext]")
        }

        override fun updateVideoDuration(durationInSeconds: Long) {
            viewController.updateVideoDuration(durationInSeconds)
        }
    }

    /**
     * player.play has been deferred to the ready callback; this waits for playingStarted, and the
     * 30000 ms timer armed on entry restarts from scratch if playback never starts.
     */
    private inner class STARTING_PLAYING : VodState() {
        override fun playingStarted() {
            showLog("[${currentState::class.java.simpleName}][playingStarted]")
            setState(PLAYING())
            streamingCallback?.onStartStreaming()
            viewController.hideError()
            viewController.hideLoading()
            viewController.hideBackground()
            changeRefreshTimer(false)
        }

        /**
         * Stops the player and shows the error; except for parental control, retries after 5000
         * ms, faster than the 30000 ms used when config generation fails.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(ERROR())
            player.stop()

            when (throwable) {
                is PlayerException.ParentalControlException -> {}
                else -> {
                    changeRefreshTimer(true, FAST_UPDATE_TIME_IN_MILLIS)
                }
            }
            viewController.resetBackground()
            viewController.hideLoading()
            viewController.showError(throwable)
        }

        /**
         * Lifecycle pause while starting goes straight to STOPPED with UI, timer and collectors
         * torn down, without checking isPause.
         */
        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
            setState(STOPPED())
            viewController.hideLoading()
            viewController.hideError()
            viewController.resetBackground()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }
    }

    private inner class REWIND : VodState() {
        /**
         * generatePauseConfig reports failures synchronously back into fail, so this flag allows
         * one retry per failure. Example: first fail sets it, the retry fails, the nested fail
         * sees true and skips, then the flag is cleared.
         */
        private var pauseConfigRetrying = false

        /**
         * Re-entering does nothing, so a second enterRewindMode neither resets the UI nor requests
         * another pause config.
         */
        override fun enterRewindMode() {}

        /**
         * The pause config is requested before the base lifecycle stop, so with a synchronous
         * result player.pause(config) runs before player.stop.
         */
        override fun onStop() {
            generatePauseConfig()
            super.onStop()
        }

        /**
         * Stays in REWIND with timer and collectors off, so no player event or network change
         * moves the state until rewind is called.
         */
        override fun streamConfigGenerated(config: StreamConfig) {
            showLog("[${currentState::class.java.simpleName}][streamConfigGenerated]")
            player.pause(config)
            viewController.hideError()
            viewController.notifyPaused()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }

        /**
         * Errors are recorded but never shown here: the error view is hidden and no retry timer is
         * armed.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            if (!pauseConfigRetrying) {
                pauseConfigRetrying = true
                generatePauseConfig()
                pauseConfigRetrying = false
            }
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }
    }

    /**
     * Between a pause request and its pause config; every exit shown leads to PAUSE.
     */
    private inner class PREPARE_PAUSE : VodState() {
        /**
         * PAUSE is set before requesting the config, so the synchronous result is handled by
         * PAUSE, not by this state.
         */
        override fun onStop() {
            setState(PAUSE())
            generatePauseConfig()
            super.onStop()
        }

        override fun streamConfigGenerated(config: StreamConfig) {
            showLog("[${currentState::class.java.simpleName}][streamConfigGenerated]")
            setState(PAUSE())
            player.pause(config)
            viewController.hideLoading()
            viewController.hideError()
            viewController.notifyPaused()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }

        /**
         * Failure still ends in PAUSE and requests one more pause config, now handled by PAUSE;
         * the error is recorded, not shown.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(PAUSE())
            generatePauseConfig()
            viewController.hideLoading()
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }
    }

    private inner class PREPARE_PLAYING : VodState() {
        /**
         * player.play is captured in the ready callback instead of running now, so playback starts
         * only once the events collector is set up; the 30000 ms timer guards the start.
         */
        override fun streamConfigGenerated(config: StreamConfig) {
            showLog("[${currentState::class.java.simpleName}][streamConfigGenerated] link: $config")
            setState(STARTING_PLAYING())
            changeRefreshTimer(true)
            refreshEventsProcessing(true) {
                player.play(config)
            }
        }

        /**
         * A config or pre-play failure retries after 30000 ms and re-enables both collectors, so a
         * regained network can retry earlier. Example: no network at t=0 gives ERROR; reconnecting
         * at 10 s restarts at once, otherwise the timer fires at 30 s.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(ERROR())
            if (throwable !is PlayerException.ParentalControlException) {
                changeRefreshTimer(true)
                refreshEventsProcessing(true)
            }
            viewController.resetBackground()
            viewController.showError(throwable)
            viewController.hideLoading()
            player.stop()
        }
    }

    /**
     * Settled pause: resume runs only the pre-play check, with no new stream config, and ends in
     * player.resume.
     */
    private inner class PAUSE : VodState() {
        override fun resumePlaying() {
            showLog("[${currentState::class.java.simpleName}][resumePlaying]")
            setState(PAUSE_PREPARE_PLAYING())
            validate()
        }

        /**
         * The new PREPARE_PLAYING receives the forwarded call, so VodState.restartPlaying runs
         * playVod and fetches a fresh config from progress 0 instead of resuming.
         */
        override fun restartPlaying(disableAdsReset: Boolean) {
            showLog("[${currentState::class.java.simpleName}][restartPlaying]")
            setState(PREPARE_PLAYING())
            currentState.restartPlaying()
        }
    }

    /**
     * Extends BaseState directly, so stop and onStop change no state and VodState's pause,
     * onResume and restartPlaying overrides do not apply.
     */
    private inner class PAUSE_PREPARE_PLAYING : BaseState() {
        /**
         * The timer is re-armed at 30000 ms, and player.resume is deferred to the restarted
         * collectors' ready callback, as player.play is for a fresh start.
         */
        override fun validated() {
            showLog("[${currentState::class.java.simpleName}][validated]")
            setState(PAUSE_STARTING_PLAYING())
            changeRefreshTimer(true)
            refreshEventsProcessing(true) {
                player.resume()
            }
        }

        /**
         * PAUSE_ERROR keeps isPause and isError both true, so a retry resumes instead of
         * restarting from scratch.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(PAUSE_ERROR())
            viewController.resetBackground()
            viewController.showError(throwable)
            viewController.hideLoading()
            if (throwable !is PlayerException.ParentalControlException) {
                changeRefreshTimer(true)
                refreshEventsProcessing(true)
            }
        }

        /**
         * Returning to the foreground only logs, leaving the resume already in progress alone.
         */
        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
        }

        /**
         * Lifecycle pause mid-resume is handled like a user pause: PREPARE_PAUSE is set first,
         * everything is switched off, then a pause config is requested.
         */
        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
            setState(PREPARE_PAUSE())
            viewController.hideLoading()
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            generatePauseConfig()
        }
    }

    /**
     * player.resume has been requested; waits for playingStarted with the 30000 ms timer armed.
     */
    private inner class PAUSE_STARTING_PLAYING : BaseState() {
        override fun playingStarted() {
            showLog("[${currentState::class.java.simpleName}][playingStarted]")
            streamingCallback?.onStartStreaming()
            setState(PLAYING())
            viewController.hideError()
            viewController.hideLoading()
            viewController.hideBackground()
            changeRefreshTimer(false)
        }

        /**
         * Same handling as PAUSE_PREPARE_PLAYING.fail plus player.stop; the retry uses the default
         * 30000 ms.
         */
        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(PAUSE_ERROR())
            if (throwable !is PlayerException.ParentalControlException) {
                changeRefreshTimer(true)
                refreshEventsProcessing(true)
            }
            viewController.resetBackground()
            viewController.showError(throwable)
            viewController.hideLoading()
            player.stop()
        }

        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
        }

        /**
         * Timer expiry while resuming: steps back and calls validated directly, skipping
         * checkPrePlaying, which re-arms the timer and issues player.resume again through a new
         * ready callback; resume thus repeats every 30000 ms until playingStarted or fail.
         */
        override fun restartPlaying(disableAdsReset: Boolean) {
            showLog("[${currentState::class.java.simpleName}][restartPlaying]")
            setState(PAUSE_PREPARE_PLAYING())
            changeRefreshTimer(false)
            currentState.validated()
        }

        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
            setState(PREPARE_PAUSE())
            viewController.hideLoading()
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            generatePauseConfig()
        }
    }

    /**
     * Paused and then stopped by lifecycle; still counts as paused. Its stop tears down without
     * leaving this state, whereas VodState.stop would move to STOPPED.
     */
    private inner class STOPPED_PAUSE : VodState() {
        override fun stop() {
            showLog("[${currentState::class.java.simpleName}][stop]")
            viewController.hideLoading()
            viewController.hideError()
            viewController.resetBackground()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
        }

        /**
         * Resuming from here restarts from scratch through VodState.restartPlaying (playVod from
         * progress 0) rather than player.resume.
         */
        override fun resumePlaying() {
            showLog("[${currentState::class.java.simpleName}][resumePlaying]")
            restartPlaying()
        }

        /**
         * Return to the foreground only logs, so playback stays stopped until resumePlaying is
         * called.
         */
        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
        }
    }

    /**
     * Set briefly by VodState.onPause when paused; its stop hands over to STOPPED_PAUSE at once.
     */
    private inner class PAUSED_LIFECYCLE : VodState() {
        override fun stop() {
            showLog("[${currentState::class.java.simpleName}][stop]")
            setState(STOPPED_PAUSE())
            // Runs STOPPED_PAUSE.stop, which does the teardown and keeps that state.
            currentState.stop()
        }
    }

    /**
     * Reached on playingStarted; the timer is off, so no periodic restart runs while playing.
     */
    private inner class PLAYING : VodState() {
        /**
         * The base path ends in STOPPED with the player stopped; the pause config requested next
         * is delivered to STOPPED, which passes it to player.pause.
         */
        override fun onPause() {
            super.onPause()
            generatePauseConfig()
        }

        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
            super.fail(throwable)
            setState(ERROR())

            when (throwable) {
                is PlayerException.ParentalControlException -> {}
                else -> changeRefreshTimer(true, FAST_UPDATE_TIME_IN_MILLIS)
            }
            viewController.resetBackground()
            viewController.hideLoading()
            viewController.showError(throwable)
            player.stop()
        }

        /**
         * Adds player.stop after the move to STOPPED and the teardown; the other VodStates do not
         * call player.stop from stop.
         */
        override fun stop() {
            super.stop()
            player.stop()
        }
    }

    /**
     * Reached by stop in any VodState, with timer and collectors off; only resumePlaying or
     * onResume (through VodState) start playback again.
     */
    private inner class STOPPED : VodState() {
        override fun resumePlaying() {
            showLog("[${currentState::class.java.simpleName}][resumePlaying]")
            restartPlaying()
        }

        /**
         * Pause requests are ignored while stopped.
         */
        override fun pause() {
            showLog("[${currentState::class.java.simpleName}][pause]")
        }

        /**
         * Receives the pause config requested by PLAYING.onPause; the base handling runs first,
         * then the player is paused on it.
         */
        override fun streamConfigGenerated(config: StreamConfig) {
            super.streamConfigGenerated(config)
            player.pause(config)
        }

        /**
         * isPause is read before the base lifecycle stop runs, and STOPPED_PAUSE is chosen only
         * when it was true.
         */
        override fun onStop() {
            val pause = isPause
            super.onStop()
            if (pause) {
                setState(STOPPED_PAUSE())
            }
        }
    }

    /**
     * Error during a resume from pause; retries from the timer or a regained network go back
     * through PAUSE_PREPARE_PLAYING and validate instead of a fresh playVod.
     */
    private inner class PAUSE_ERROR : BaseState() {
        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
        }

        override fun restartPlaying(disableAdsReset: Boolean) {
            showLog("[${currentState::class.java.simpleName}][restartPlaying]")
            setState(PAUSE_PREPARE_PLAYING())
            viewController.hideError()
            viewController.showLoading()
            validate()
        }

        /**
         * Lifecycle pause drops the error view and settles into pause through PREPARE_PAUSE.
         */
        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
            setState(PREPARE_PAUSE())
            viewController.hideLoading()
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            generatePauseConfig()
        }
    }

    /**
     * Error outside pause. pause is ignored so the error stays shown; resumePlaying, onResume, the
     * timer and the network collector all lead to playVod through VodState.restartPlaying.
     */
    private inner class ERROR : VodState() {
        override fun pause() {
            showLog("[${currentState::class.java.simpleName}][pause]")
        }

        override fun resumePlaying() {
            showLog("[${currentState::class.java.simpleName}][resumePlaying]")
            restartPlaying()
        }

        /**
         * A repeated failure refreshes the error view but stays in ERROR and arms no new timer; a
         * timer already pending still fires.
         */
        override fun fail(throwable: Throwable) {
            super.fail(throwable)
            viewController.resetBackground()
            viewController.showError(throwable)
            viewController.hideLoading()
            player.stop()
        }
    }

    /**
     * Initial state before any playVod. Lifecycle pause only logs, but onResume still goes through
     * VodState and starts playback.
     */
    private inner class EMPTY : VodState() {
        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
        }

        /**
         * The VodState stop switches to STOPPED first, so the log line after it names STOPPED.
         */
        override fun stop() {
            super.stop()
            showLog("[${currentState::class.java.simpleName}][stop]")
        }
    }

    /**
     * Terminal state set by release. It implements State directly, so no BaseState behaviour
     * applies; each method it overrides only logs, and no code shown leaves this state.
     */
    open inner class RELEASED : State {
        override fun restartPlaying(disableAdsReset: Boolean) {
            showLog("[${currentState::class.java.simpleName}][restartPlaying]")
        }

        override fun stop() {
            showLog("[${currentState::class.java.simpleName}][stop]")
        }

        override fun release() {
            showLog("[${currentState::class.java.simpleName}][release]")
        }

        override fun rewind(progress: Long) {
            showLog("[${currentState::class.java.simpleName}][rewind]")
        }

        override fun playingStarted() {
            showLog("[${currentState::class.java.simpleName}][playingStarted]")
        }

        override fun validated() {
            showLog("[${currentState::class.java.simpleName}][validate]")
        }

        override fun streamConfigGenerated(config: StreamConfig) {
            showLog("[${currentState::class.java.simpleName}][streamConfigGenerated]")
        }

        override fun pause() {
            showLog("[${currentState::class.java.simpleName}][pause]")
        }

        override fun resumePlaying() {
            showLog("[${currentState::class.java.simpleName}][resumePlaying]")
        }

        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
        }

        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
        }

        override fun onStop() {
            showLog("[${currentState::class.java.simpleName}][onStop]")
        }

        override fun fail(throwable: Throwable) {
            showLog("[${currentState::class.java.simpleName}][fail]")
        }

        override fun playVod() {
            showLog("[${currentState::class.java.simpleName}][playVod]")
        }

        override fun continueWithNext() {
            showLog("[${currentState::class.java.simpleName}][continueWithNext]")
        }

        override fun finishVideoPlay() {
            showLog("[${currentState::class.java.simpleName}][finishVideoPlay]")
        }

        override fun updateVideoDuration(durationInSeconds: Long) {
            showLog("[${currentState::class.java.simpleName}][updateVideoDuration]")
        }
    }

    /**
     * Shared by the normal playback states; the resume-from-pause states and PAUSE_ERROR extend
     * BaseState instead.
     */
    private abstract inner class VodState : BaseState() {
        /**
         * Returning to the foreground restarts from scratch through playVod, whatever the earlier
         * position was.
         */
        override fun onResume() {
            showLog("[${currentState::class.java.simpleName}][onResume]")
            restartPlaying()
        }

        /**
         * When paused, passes through PAUSED_LIFECYCLE so the stop that follows lands in
         * STOPPED_PAUSE and keeps isPause true; otherwise stop moves to STOPPED. stop is called on
         * currentState so the newly set state handles it.
         */
        override fun onPause() {
            showLog("[${currentState::class.java.simpleName}][onPause]")
            if (isPause) {
                setState(PAUSED_LIFECYCLE())
            }
            currentState.stop()
        }

        /**
         * Calls BaseState.stop and BaseState.onStop explicitly, bypassing VodState.stop, so
         * lifecycle stop does not move to STOPPED.
         */
        override fun onStop() {
            showLog("[${currentState::class.java.simpleName}][onStop]")
            super.stop()
            super.onStop()
        }

        /**
         * The timer, the network collector and lifecycle resume all reach this; the streaming
         * callback is told before the fresh start.
         */
        override fun restartPlaying(disableAdsReset: Boolean) {
            showLog("[${currentState::class.java.simpleName}][restartPlaying]")
            streamingCallback?.onRestartStreaming()
            super.playVod()
        }

        override fun stop() {
            showLog("[${currentState::class.java.simpleName}][stop]")
            setState(STOPPED())
            super.stop()
        }

        /**
         * PREPARE_PAUSE is set before generatePauseConfig so the synchronous result reaches it;
         * timer and collectors stay off while paused.
         */
        override fun pause() {
            showLog("[${currentState::class.java.simpleName}][pause]")
            setState(PREPARE_PAUSE())
            viewController.hideLoading()
            viewController.hideError()
            changeRefreshTimer(false)
            refreshEventsProcessing(false)
            generatePauseConfig()
        }
    }

    /**
     * Calls beyond the base contract that every state here must handle.
     */
    interface State : BasePlayerStateMachine.State {

        fun playVod()

        fun finishVideoPlay()

        fun updateVideoDuration(durationInSeconds: Long)
    }

    /**
     * Extra view operations used by finishVideoPlay and updateVideoDuration.
     */
    interface ViewController : BasePlayerStateMachine.ViewController {

        fun finishVideoPlayer()

        fun updateVideoDuration(durationInSeconds: Long)
    }

    companion object {
        private const val TAG = "SSM INJECTOR"
        /**
         * Retry delay after a failure in STARTING_PLAYING or PLAYING, except parental control.
         */
        private const val FAST_UPDATE_TIME_IN_MILLIS = 5000L
        /**
         * Default delay: start and resume timeouts, and retries after config or pre-play failures.
         */
        private const val NORMAL_UPDATE_TIME_IN_MILLIS = 30000L
    }
}
