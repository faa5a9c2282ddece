package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import ru.welsavia.channelone.tv1player.ad.AdClickListener
import ru.welsavia.channelone.tv1player.cast.ChromeCastStreamListener
import ru.welsavia.channelone.tv1player.epg.EpgListener
import ru.welsavia.channelone.tv1player.player.AdEventsListener
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerErrorHandler
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.listeners.OnBufferingPlayerListener
import ru.welsavia.channelone.tv1player.player.listeners.OnStateChangedListener
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.util.IdHelper
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.StringUtils
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay

class ValvoroTVPlayerViewModel :
    ViewModel(),
    CompletionCallbacks,
    DrmCallBack,
    BufferingCallback {

    private var liveStreamDelayMs = 0L

    override fun onTimeLineChanged(timestamp: Long, timeZoneCorrection: Long) {
        // Negative timestamps are dropped before anything is emitted, so listeners and the delay
        // calculation never see them.
        if (timestamp < 0) return
        viewModelScope.launch(Dispatchers.Main) {
            val currentState = valvoroTVPlayer?.state ?: VideoPlayer.State.NULL
            // A missing player counts as NULL state. Timeline updates that arrive before the
            // player exists, or after it is gone, are ignored.
            if (currentState == VideoPlayer.State.NULL) return@launch
            _currentTimestamp.emit(value = timestamp)
            externalListeners.valvoroTVPlayerListener.onTimelineChanged(timestamp)
            // Live delay is the player's timestamp minus the timeline timestamp, clamped at zero.
            // For example, 1_000_500 - 1_000_000 gives 500 ms, while a timeline ahead of the
            // player gives 0.
            liveStreamDelayMs = max(0L, videoPlayer.currentTimestamp - timestamp)
            // VOD and DVR program checks are skipped while the player is still preparing. The
            // timestamp is still emitted and passed to the listener.
            if (currentState != VideoPlayer.State.PREPARING) {
                checkVodProgramAvailability()
                checkDvrProgramChange(timestamp)
            }
        }
    }

    override fun onFirstPlayTracked() {
        _isFirstPlayMainContent.set(false)
    }

    override fun onAdStarted() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onAdvertValvoroTVPlayer(isStart = true)
        }
    }

    override fun onAdPaused() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onPausedAdvertValvoroTVPlayer()
        }
    }

    override fun onAdCompleted() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onAdvertValvoroTVPlayer(isStart = false)
        }
    }

    override fun onAdError(adType: AdType) {

        // The when is exhaustive over AdType, so adding a new AdType requires a message here.
        val message = when (adType) {
            AdType.PREROLL -> "PreRollError"
            AdType.PAUSEROLL -> "PauseRollError"
            AdType.MIDROLL -> "MidRollError"
            AdType.CATCHUP_PREROLL -> "CatchUpPreRollError"
            AdType.CATCHUP_MIDROLL -> "CatchUpMidRollError"
            AdType.CATCHUP_PAUSEROLL -> "CatchUpPauseRollError"
        }

        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onErrorValvoroTVPlayer(
                message,
                errorCode = VideoPlayer.ErrorCode.ADVERT
            )
        }
    }

    override fun onTryToShowPreRoll() {
        // The flag is cleared on the attempt itself, whether or not the pre-roll is actually
        // shown.
        _needToShowPreRoll.set(false)
    }

    override fun onTryToShowCatchupPreRoll() {
        _needToShowCatchupPreRoll.set(false)
    }

    override fun onMainVideoPlaybackError() {
        Loggi.e("Valvoro_ViewModel", "----- onMainVideoPlaybackError")
        // Playback errors that occur while config is loading are only logged. No stream is
        // reported, no restart happens and the player is not released.
        if (_isConfigLoading.get()) {
            Loggi.w("Valvoro_ViewModel", "Playback error ignored: config is loading")
            return
        }

        // The failing stream is reported first. If the actual stream still has streams after that,
        // the player restarts with autoplay and content-start tracking, and none of the error
        // handling below runs.
        val actualStream = getActualStream()
        actualStream?.reportCurrentStreamError()
        if (actualStream?.hasStreams() == true) {
            restartPlayer(isAutoPlay = true, shouldTrackContentStartOnStart = true)
            return
        }

        // Only reached when no fallback stream is left. The error is tracked on the player before
        // it is released at the end.
        val errorCode = IdHelper.generateErrorCode()
        val errorId = ErrorId.LS
        val errorTitle = StringUtils.createErrorTitle(errorId)
        valvoroTVPlayer?.trackMainContentError(
            errorTitle = errorTitle,
            errorCode = errorCode,
            errorId = errorId
        )
        // Live mode goes through processError. Every other mode only emits CatchupIsUnAvailable.
        // Both paths then release the player.
        when (contentModeManager.getCurrentMode()) {
            is ContentMode.Live -> {
                processError(ErrorId.LS, errorCode)
            }
            else -> {
                viewModelScope.launch(Dispatchers.Main) {
                    _uiEvents.emit(PlayerUiEvent.CatchupIsUnAvailable)
                }
            }
        }
        releasePlayer()
    }

    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    private lateinit var videoPlayer: CommonPlayerInterface
    private lateinit var viewModelScope: CoroutineScope
    private lateinit var state: StateFlow<ViewModelState>

    // Внешние подписчики событий плеера.
    internal lateinit var _uiEvents: MutableSharedFlow<PlayerUiEvent>

    private lateinit var _isFirstPlayMainContent: AtomicBoolean
    private lateinit var _needToShowPreRoll: AtomicBoolean
    private lateinit var _needToShowCatchupPreRoll: AtomicBoolean
    private lateinit var _isConfigLoading: AtomicBoolean
    private lateinit var contentModeManager: ContentModeManager

    private lateinit var _currentTimestamp: MutableSharedFlow<Long>

    internal lateinit var externalListeners: ValvoroTVPlayerFragmentListeners

    private lateinit var defaultAdClickListener: AdClickListener
    private lateinit var valvoroTVPlayerErrorHandlerDefault: ValvoroTVPlayerErrorHandler

    // Внешние коллбеки от фрагмента плеера
    fun setExternalValvoroTVPlayerListener(listener: ValvoroTVPlayerListener) {
        // Each setter replaces the whole listeners object through copy and changes one field.
        // externalListeners must be initialized before any setter runs.
        externalListeners = externalListeners.copy(valvoroTVPlayerListener = listener)
    }

    fun setExternalBufferingPlayerListener(listener: OnBufferingPlayerListener?) {
        externalListeners = externalListeners.copy(bufferingPlayerListener = listener)
    }

    fun setExternalAdEventsListener(listener: AdEventsListener) {
        externalListeners = externalListeners.copy(adEventsListener = listener)
        // The listener is also pushed to the current player, if one exists, as well as being
        // stored.
        valvoroTVPlayer?.setAdEventsListener(listener)
    }

    fun setExternalPlayerStateListener(listener: OnStateChangedListener?) {
        externalListeners = externalListeners.copy(playerStateListener = listener)
    }

    fun setExternalAdClickListener(adClickListener: AdClickListener?) {
        // Passing null restores the default ad click listener instead of storing null.
        val ad = adClickListener ?: defaultAdClickListener
        externalListeners = externalListeners.copy(adClickListener = ad)
    }

    fun setExternalEpgListener(listener: EpgListener) {
        externalListeners = externalListeners.copy(epgListener = listener)
    }

    fun setExternalValvoroTVPlayerErrorHandler(
        tvPlayerErrorHandler: ValvoroTVPlayerErrorHandler?
    ) {
        val errorHandler = tvPlayerErrorHandler ?: valvoroTVPlayerErrorHandlerDefault
        externalListeners = externalListeners.copy(valvoroTVPlayerErrorHandler = errorHandler)
    }

    fun setExternalChromeCastStreamListener(chromeCastStreamListener: ChromeCastStreamListener?) {
        // Passing null stores ChromeCastStreamListener.Empty, so the field is never null.
        val listener = chromeCastStreamListener ?: ChromeCastStreamListener.Empty
        externalListeners = externalListeners.copy(chromeCastStreamListener = listener)
    }

    /**
     * Set VASTViewOverlayProducer.
     *
     * @param producer factory to produce an instance of [VastViewOverlay].
     */
    fun setVastViewOverlayProducer(producer: () -> VastViewOverlay) {
        externalListeners = externalListeners.copy(vastViewOverlayProducer = producer)
    }
}
