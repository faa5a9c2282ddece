package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.listeners.FeedbackUIListener
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.util.Loggi

public class ValvoroTVPlayerViewModel :
    ViewModel(),
    CompletionCallbacks,
    DrmCallBack,
    BufferingCallback {

    internal lateinit var playerConfiguration: PlayerConfiguration
    private var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    private val videoPlayer: CommonPlayerInterface
    private val viewModelScope: CoroutineScope

    val state: StateFlow<ViewModelState>

    /**
     * Without replay or buffer, emit suspends until every current collector takes the event, and
     * events sent while nothing collects are dropped.
     */
    private val _uiEvents = MutableSharedFlow<PlayerUiEvent>()
    val uiEvents: SharedFlow<PlayerUiEvent> = _uiEvents.asSharedFlow()

    private val _isFeedbackDisabled = AtomicBoolean(false)

    val currentProgram: StateFlow<Program>
    val currentTimestamp: SharedFlow<Long>

    private var externalListeners: ValvoroTVPlayerFragmentListeners
    private var feedbackButtonDelayMs: Long

    val feedbackUIListener: FeedbackUIListener?
        get() = externalListeners.feedbackUIListener

    override fun showQualityControl() {
        val player = valvoroTVPlayer ?: return
        val videoProperties = videoPlayer.availableVideoProperties
        val quality = player.quality
        viewModelScope.launch(Dispatchers.Main) {
            _uiEvents.emit(PlayerUiEvent.ShowQualityDialog(videoProperties, quality))
        }
    }

    override fun showFeedbackDialog() {
        viewModelScope.launch(Dispatchers.Main) {
            // The flag is read inside the coroutine, so a send that starts before this runs still
            // blocks the dialog.
            if (_isFeedbackDisabled.get()) return@launch
            _uiEvents.emit(
                PlayerUiEvent.ShowFeedbackDialog { feedbackResult ->
                    sendFeedback(feedbackResult)
                }
            )
        }
    }

    private fun sendFeedback(feedbackResult: FeedbackResult) {
        // A result with no ids and no text is ignored, so the button is not disabled.
        if (feedbackResult.idsList.isEmpty() && feedbackResult.text.isEmpty()) return

        // Keeps the feedback button disabled for feedbackButtonDelayMs
        val btnDelayJob = viewModelScope.launch(Dispatchers.Main) {
            _isFeedbackDisabled.set(true)
            _uiEvents.emit(PlayerUiEvent.FeedbackButtonDisable)
            delay(feedbackButtonDelayMs)
            _uiEvents.emit(PlayerUiEvent.FeedbackButtonEnable)
            _isFeedbackDisabled.set(false)
        }

        // A null result means no tracker, which counts as no failure, so the button stays disabled
        // until the delay job ends.
        viewModelScope.launch {
            try {
                val result = getTrackerForLegacyIntegration()?.feedbackSendSync(
                    feedbackResult,
                    { _isFeedbackDisabled.set(true) }
                )
                // A failed send re-enables the button without waiting for the delay
                if (result == false) {
                    // Cancelling first stops the delay job from later sending a second enable
                    // event or resetting the flag after this re-enable.
                    btnDelayJob.cancel()
                    // Button events are emitted on Main, like those from the delay job.
                    withContext(Dispatchers.Main) {
                        _uiEvents.emit(PlayerUiEvent.FeedbackButtonEnable)
                    }
                    _isFeedbackDisabled.set(false)
                }
            } catch (e: Exception) {
                // An exception only gets logged; the button re-enables when the delay job ends.
                Loggi.e("Valvoro_ViewModel", e.toString())
            }
        }
    }

    override fun onBlackoutStart(isNeedDefaultBlackoutMessage: Boolean) {
        viewModelScope.launch { _uiEvents.emit(PlayerUiEvent.BlackoutStart(isNeedDefaultBlackoutMessage)) }
    }

    override fun onBlackoutFinish(isNeedHideBlackoutMessage: Boolean) {
        viewModelScope.launch { _uiEvents.emit(PlayerUiEvent.BlackoutFinish(isNeedHideBlackoutMessage)) }
    }

}
