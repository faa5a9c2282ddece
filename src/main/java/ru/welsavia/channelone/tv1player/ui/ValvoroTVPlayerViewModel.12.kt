package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.VideoPanelPresenter
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.util.Loggi

/**
 * Holds player, EPG and tracking state for one player screen. All lateinit fields must be assigned
 * before switchContentMode runs, or the first access throws UninitializedPropertyAccessException.
 */
class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {

    private lateinit var trackerManager: StatisticTrackerManager
    private lateinit var viewModelScope: CoroutineScope

    internal lateinit var _uiEvents: MutableSharedFlow<PlayerUiEvent>

    // Boolean flags
    private lateinit var _isFirstPlayOrAd: AtomicBoolean
    private lateinit var _isFirstPlayMainContent: AtomicBoolean

    // Managers for position and state handling
    private lateinit var contentModeManager: ContentModeManager
    private lateinit var _currentProgram: MutableStateFlow<Program>
    private lateinit var catchUpPositionManager: CatchUpPositionManager

    // Mutable resources
    private var epgProvider: EpgProvider? = null
    private var liveStreamInfoResolver: LiveStreamInfoResolver? = null
    internal var videoPanelPresenter: VideoPanelPresenter? = null
    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    // Fragment view params; content mode switching does nothing until they are set
    private var pendingFragmentViewParams: FragmentViewParams? = null

    /**
     * Switches between content modes (Live, DVR, VOD, Idle) and manages player state accordingly.
     *
     * @param mode The target content mode
     *
     * Side effects:
     * - Updates [contentModeManager] mode
     * - May emit [PlayerUiEvent.ContentModeChanged] if the mode (type) actually changed (e.g. Live → DVR)
     * - May emit [PlayerUiEvent.DismissDialog]
     * - May start/stop [valvoroTVPlayer] playback
     * - May update [currentProgram]
     * - May request stream info (live or DVR)
     * - Clears [catchUpPositionManager] on live/VOD switches
     */
    private fun switchContentMode(mode: ContentMode) {
        // The previous mode is read before setMode so the type-change check below compares the old
        // mode with the new one.
        val previousContentMode = contentModeManager.currentMode
        contentModeManager.setMode(mode)

        // The mode is stored even without view params, so a later switch still sees it as the
        // previous mode.
        if (pendingFragmentViewParams == null) return

        // Release current player when the mode type changes.
        val isTypeChanged = previousContentMode.modeName != mode.modeName
        if (isTypeChanged) {
            releasePlayer()

            // emit new type into UI to create corresponding UI
            viewModelScope.launch(Dispatchers.Main) {
                _uiEvents.emit(PlayerUiEvent.ContentModeChanged(mode))
            }
        }

        // Clear back to live pause state
        clearLivePauseState()

        // Sent on every switch, including a switch to Idle.
        viewModelScope.launch(Dispatchers.Main) {
            _uiEvents.emit(PlayerUiEvent.DismissDialog)
        }

        // A mode with a null name leaves the tracker's content mode unchanged.
        mode.modeName?.let { trackerManager.setContentMode(it) }

        when (mode) {
            is ContentMode.Idle -> {
                // Idle mode - nothing to do
            }

            is ContentMode.Live -> {
                // Content start is tracked on the first main-content play, or when entering Live
                // from another mode.
                val shouldTrackContentStartOnStart =
                    (_isFirstPlayMainContent.get() || previousContentMode !is ContentMode.Live)
                // Clear catch-up position manager
                catchUpPositionManager.clear()
                // Update program info before starting content
                updateProgramIfChanged(epgProvider?.currentProgram)
                // Try to optimize: if we have good stream info, just reset the player instead of recreating it
                viewModelScope.launch(Dispatchers.Main) {
                    // The fast path needs a finished first play and existing stream info whose URL
                    // queue is not known to be empty. A null queue still passes this check.
                    if (!_isFirstPlayOrAd.get() && actualStream != null && actualStream?.urlsQueue?.isEmpty() != true) {
                        // Check if we can just reuse the existing player with better stream info
                        if (valvoroTVPlayer == null) {
                            createPlayer()
                        }
                        when (previousContentMode) {
                            // Just show main content player again when staying in live mode.
                            is ContentMode.Live -> {
                                try {
                                    // A missing stream is turned into an exception, so it takes
                                    // the same hard-reset path as a failed showVideo.
                                    val streamInfo = actualStream
                                        ?: throw EmptyUrlsQueueException("Stream resolver is not initialized")
                                    val source = streamInfo.getStreamToPlay() // we just need stream
                                    valvoroTVPlayer?.showVideo(
                                        showAd = true,
                                        isCatchUpMode = false,
                                        showMainContent = true,
                                        source = source
                                    )
                                } catch (e: Exception) {
                                    // if something goes wrong, restart the player from scratch
                                    Loggi.w("Valvoro_ViewModel", "Hard player resetting, error: ${e.message}. ")
                                    createPlayer()
                                    fetchOrbitAndStreamInfo()
                                }
                            }
                            // otherwise start playback, fetching stream info if needed
                            else -> {
                                // Known streams start at once. Otherwise stream info is fetched
                                // first, and playback starts from that.
                                if (actualStream?.hasStreams() == true) {
                                    startPlayer(
                                        autoPlayback = true,
                                        shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
                                    )
                                } else {
                                    fetchOrbitAndStreamInfo(shouldTrackContentStartOnStart)
                                }
                            }
                        }
                    } else {
                        createPlayer()
                        fetchOrbitAndStreamInfo(shouldTrackContentStartOnStart)
                    }
                }
            }

            is ContentMode.Dvr -> {
                // Content start is tracked only when entering DVR from another mode, not on a
                // DVR-to-DVR seek.
                val shouldTrackContentStartOnStart = previousContentMode !is ContentMode.Dvr
                viewModelScope.launch(Dispatchers.Main) {
                    _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
                    // fall back to live if the DVR Streams API URL isn't available
                    if (playerConfiguration.streamsApiDvrUrl == null) {
                        processError(ErrorId.LS, "Failed to get DVR stream")
                        // The Live branch never switches mode again, so this fallback cannot loop.
                        switchContentMode(ContentMode.Live)
                    } else {
                        if (valvoroTVPlayer == null) createPlayer()

                        // With no saved DVR position, playback starts at the current program's
                        // start. For example, a startTime of 3600 s becomes 3600000 ms, then 3600
                        // s again for the EPG lookup.
                        val currentPositionMs = catchUpPositionManager.getDvrPositionMs()
                            ?: (_currentProgram.value.period.startTime * 1000)
                        val newProgram = epgProvider?.getProgramByTimestampSec(currentPositionMs / 1000)
                        updateProgramIfChanged(newProgram)

                        // Playback starts only with a non-empty DVR URL queue. Otherwise stream
                        // info is requested first.
                        if (liveStreamInfoResolver?.getDvrStreamData()?.urlsQueue?.isNotEmpty() == true) {
                            startPlayer(
                                autoPlayback = true,
                                shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
                            )
                        } else requestLiveStreamInfo(shouldTrackContentStartOnStart)
                    }
                }
            }

            is ContentMode.Vod -> {
                val shouldTrackContentStartOnStart = previousContentMode !is ContentMode.Vod
                // VOD needs a balancer URL. Without one, an error is reported and the player falls
                // back to Live.
                val streamUrl = mode.program.vod?.balancer
                // Check if stream URL exists
                if (streamUrl != null) {
                    viewModelScope.launch {
                        if (valvoroTVPlayer == null) createPlayer()
                        _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
                        catchUpPositionManager.clear()
                        requestLiveStreamInfo(shouldTrackContentStartOnStart)
                        // Calculate the base timestamp around which the time scale is drawn
                        val startTime = _currentProgram.value.period.startTime
                        valvoroTVPlayer?.setVodProgramStartTime(startTime)
                        videoPanelPresenter?.setBaseTimestamp(startTime)
                    }
                } else {
                    processError(ErrorId.LS, "VOD URL is missing")
                    switchContentMode(ContentMode.Live)
                }
            }
        }
    }
}
