package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.VideoPanelPresenter
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.TimeUtils

/**
 * Receives player callbacks and turns them into UI events on a shared flow or into calls on the
 * external listeners; playback control runs on the calling thread.
 */
class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {

    /**
     * These lateinit fields must be assigned before any callback arrives, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModelScope: CoroutineScope
    internal lateinit var _uiEvents: MutableSharedFlow<PlayerUiEvent>
    private lateinit var _isFirstPlayOrAd: AtomicBoolean
    private lateinit var _needToShowCatchupPreRoll: AtomicBoolean

    private lateinit var contentModeManager: ContentModeManager
    private lateinit var catchUpPositionManager: CatchUpPositionManager
    internal var userFrequencyManager: UserFrequencyManager? = null
    internal var videoPanelPresenter: VideoPanelPresenter? = null

    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    private var epgProvider: EpgProvider? = null

    private lateinit var currentProgram: StateFlow<Program?>

    internal lateinit var externalListeners: ValvoroTVPlayerFragmentListeners

    override fun onStreamPlayerEnabled() {
        Loggi.d("Valvoro_ViewModel", "VM_CompletionCallbacks, onStreamPlayerEnabled")
        // emit suspends when the flow's buffer is full, so it runs in a coroutine rather than
        // blocking the callback.
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.EnableStreamPlayerUi)
        }
    }

    override fun onStreamPlayerDisabled(showProgressBar: Boolean) {
        Loggi.d("Valvoro_ViewModel", "VM_CompletionCallbacks, onStreamPlayerDisabled, showProgress = $showProgressBar")
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.DisableStreamPlayerUi(showProgressBar))
        }
    }

    override fun onPlayClick() {
        // The listener is only dispatched here; the availability check and resume below run before
        // it, without waiting for it.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onPlayClick()
        }
        checkVodProgramAvailability()
        resumePlayback()
    }

    override fun onPauseClick() {
        // Playback is paused at once; the listener is told later on the main dispatcher.
        pausePlayback()
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onPauseClick()
        }
    }

    override fun onStopClick() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onStopClick()
        }
    }

    override fun onQualityClick() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onQualityClick()
        }
    }

    override fun onSubtitlesClick() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onSubtitlesButtonClick()
        }
    }

    override fun onMute(mute: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onMute(mute)
        }
    }

    override fun onRecordedBroadcastsClick() {
        // With VOD disabled the click does nothing.
        if (playerConfiguration.isVodEnabled) {
            pausePlayback()
            valvoroTVPlayer?.pauseForVodList()
            viewModelScope.launch(Dispatchers.Main) {
                _uiEvents.emit(PlayerUiEvent.ShowRecordedBroadcasts)
            }
            videoPanelPresenter?.pause()
        }
    }

    override fun onWatchFromBeginningClick() {
        when (contentModeManager.currentMode) {
            is ContentMode.Live -> {
                // Without a current program or a parseable start time, the click is ignored and
                // the mode stays Live.
                val currentProgram = epgProvider?.currentProgram ?: return
                val timeMs = TimeUtils.iso8601ToUtcMillis(currentProgram.start_dt_iso8601) ?: return

                // Set before the switch, so anything the switch triggers already sees the flag
                // true.
                _needToShowCatchupPreRoll.set(true)
                catchUpPositionManager.setDvrPositionMs(timeMs)
                switchContentMode(ContentMode.Dvr(currentProgram))
            }

            is ContentMode.Dvr -> {
                val currentProgram = epgProvider?.currentProgram ?: return
                val timeMs = TimeUtils.iso8601ToUtcMillis(currentProgram.start_dt_iso8601) ?: return

                // Already in Dvr: the position is stored and sought directly, with no mode switch
                // and no pre-roll flag.
                catchUpPositionManager.setDvrPositionMs(timeMs)
                valvoroTVPlayer?.seekToDvr(timeMs)
            }

            is ContentMode.Vod -> {
                catchUpPositionManager.setVodPositionMs(0) // начать с начала
                valvoroTVPlayer?.seekTo(0)
            }

            else -> Unit
        }
    }

    override fun onFirstPlayOrAdTracked() {
        // Records the current time as an active date, then clears the first-play flag.
        userFrequencyManager?.addActiveDate(System.currentTimeMillis())
        _isFirstPlayOrAd.set(false)
    }
}
