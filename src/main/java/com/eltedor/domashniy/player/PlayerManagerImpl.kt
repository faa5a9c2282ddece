/*
 * Drives playback by wiring a StateMachineImpl to the player wrapper and a VodViewManager. The
 * state machine's view callbacks turn into loading, error and status calls on the player and view.
 * Its streaming callback reports the start, and its player events come through a
 * PlayerEventsModeratorImpl over playerEvents. The public methods first write into the shared
 * params and only then call the state machine, so each state change sees the updated values.
 */
package com.eltedor.domashniy.player

import android.util.Log
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.domashniy_network.network.NetworkConnectionService
import com.eltedor.domashniy.player.base.BasePlayerStateMachine
import com.eltedor.domashniy.player.base.PlayerManager
import com.eltedor.domashniy.player.base.PlayerStatus
import com.eltedor.domashniy.player.data.PlayerEvent
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.exception.PlayerException
import com.eltedor.domashniy.player.playerWrapper.VideoPlayerWrapper
import com.eltedor.domashniy.player.scrobblingHelper.ScrobblingHelper
import com.eltedor.domashniy.player.scrobblingHelper.impl.ScrobblingHelperImpl
import ru.lorveren.beholder.presentation.ScrobblingService

class PlayerManagerImpl(
    private val vodViewManager: VodViewManager,
    override val localBeholder: LocalBeholder,
    player: VideoPlayerWrapper,
    connectionService: NetworkConnectionService
) : BasePlayerManager<StateMachineImpl>(player, vodViewManager) {

    /**
     * The config generator and the pre-play checker are both given params. This is the object that
     * startByConfig, rewind, acceptAgeRating and onVodDurationReceived write into.
     */
    override var stateMachine = StateMachineImpl(
        configGenerator = StreamConfigGeneratorImpl(
            params = params
        ),
        viewController = object : StateMachineImpl.ViewController {
            override fun showLoading() {
                player.showLoading()
            }

            override fun hideLoading() {
                player.hideLoading()
            }

            // Clearing an error hides it in both the view manager and the player, and also hides
            // the player's curtain.
            override fun hideError() {
                vodViewManager.hideError()
                player.hideError()
                player.hideCurtain()
            }

            override fun showError(error: Throwable) {
                // A parental-control failure is not shown as an error. The view is asked to run
                // its parental-control check instead, and every other error goes to errorReceived.
                if (error is PlayerException.ParentalControlException) {
                    vodViewManager.checkParentalControl()
                } else {
                    vodViewManager.errorReceived(error)
                }
            }

            override fun notifyPaused() {
                notifyVideoStatusChanged(PlayerStatus.PAUSED)
            }

            override fun finishVideoPlayer() {
                notifyVideoStatusChanged(PlayerStatus.FINISHED)
            }

            override fun setBackground(isLive: Boolean) {

            }

            override fun resetBackground() {

            }

            override fun updateVideoDuration(durationInSeconds: Long) {

            }


            override fun allowedAgeRatingStarted() {

            }

            override fun hideBackground() {

            }
        },
        streamingCallback = object : BasePlayerStateMachine.PlayingCallback {
            // The start is reported twice: once as the STARTED status and once as a PlayerStarted
            // event.
            override fun onStartStreaming() {
                notifyVideoStatusChanged(PlayerStatus.STARTED)
                sendPlayerEvent(PlayerEvent.PlayerStarted)
            }

            override fun onRestartStreaming() {

            }
        },
        playerEventsFactory = PlayerEventsModeratorImpl(
            flow = playerEvents
        ),
        player = player,
        externalInfluences = PrePlayCheckerImpl(
            playerParams = params,
            connectionService = connectionService
        ),
        eventsListener = object : BasePlayerStateMachine.PlayerEventsListener {
            override fun onPlayerResumed() {
                Log.d("OLOLO", "onPlayerResumed")
            }

            override fun onPlayerGone() {

            }

            override fun onPlayingModeChanged() {

            }
        }
    )
    /**
     * Scrobbling uses a ScrobblingService built on the client that localBeholder returns when the
     * manager is constructed.
     */
    override val scrobblingHelper: ScrobblingHelper = ScrobblingHelperImpl(
        scrobblingService = ScrobblingService(
            beholderClient = localBeholder.beholder()
        )
    )

    /**
     * The base handling runs first, and then the view gets the same position and duration.
     */
    override fun onProgressChanged(position: Long, duration: Long) {
        super.onProgressChanged(position, duration)

        vodViewManager.onProgressChanged(position, duration)
    }

    override fun enterRewindMode(progress: Long) {
    }

    override fun onVodDurationReceived(duration: Long) {
        // One duration goes three ways, in this order: sent as an EventLengthChanged event, stored
        // in params, and passed to the view.
        sendPlayerEvent(PlayerEvent.EventLengthChanged(duration))
        params.duration = duration
        vodViewManager.onVodDurationReceived(duration)
    }

    fun reset() {
        stateMachine.release()
    }

    /**
     * Progress is stored in params first, and then the state machine is asked to rewind to that
     * same value.
     */
    override fun rewind(progress: Long) {
        params.progress = progress
        stateMachine.rewind(progress)
    }

    /**
     * ageAllowed is set before play(), so resumePlaying runs with the rating already marked as
     * accepted in params.
     */
    fun acceptAgeRating() {
        params.ageAllowed = true
        play()
    }

    fun play() {
        stateMachine
            .resumePlaying()
    }

    /**
     * Copies ten fields one by one onto the existing params instead of replacing the object, so
     * everything holding that reference sees the new values. Only after all ten are written is
     * playback restarted.
     */
    fun startByConfig(playerParams: PlayerParams) {
        with(params) {
            streamData = playerParams.streamData
            progress = playerParams.progress
            continuePosition = playerParams.continuePosition
            projectId = playerParams.projectId
            trackId = playerParams.trackId
            duration = playerParams.duration
            isPaid = playerParams.isPaid
            ageRating = playerParams.ageRating
            ageAllowed = playerParams.ageAllowed
            trackType = playerParams.trackType
        }

        stateMachine.restartPlaying()
    }

    /**
     * The view this manager reports to. It extends PlayerManager.View with the duration and
     * progress callbacks forwarded above.
     */
    interface VodViewManager : PlayerManager.View {
        fun onVodDurationReceived(duration: Long)
        fun onProgressChanged(position: Long, duration: Long)
    }
}
