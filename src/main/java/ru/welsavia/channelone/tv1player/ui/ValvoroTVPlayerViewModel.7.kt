package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.RetrofitOkHttpClient
import ru.welsavia.channelone.tv1player.api.entries.VLightConfig
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.QualityUtils
import ru.welsavia.channelone.tv1player.util.VLightUtils

class ValvoroTVPlayerViewModel(
    private val applicationContext: Context,
    private val videoPlayer: CommonPlayerInterface = VideoPlayer().processVideoPlayerValvoro(applicationContext),
    internal val playerConfiguration: PlayerConfiguration,
    private val catchUpPositionManager: CatchUpPositionManager,
    private val trackerManager: StatisticTrackerManager
) : ViewModel(),
    CompletionCallbacks,
    DrmCallBack,
    BufferingCallback {

    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    private var externalListeners = ValvoroTVPlayerFragmentListeners()

    private var playerSetupFullJob: Job? = null
    private val _state = MutableStateFlow<ViewModelState>(ViewModelState.NotInitialized)

    /**
     * Хранит фактический URL конфигурации для текущего сеанса.
     * Изначально инициализируется URL'ом из аргументов (rawInitialConfigUrlFromArgs)
     * или null, и затем обновляется по результатам запросов reserveFlag.
     * Все проверки смены URL всегда сравнивают с этим полем!
     */
    private var currentActualConfigUrl: String? = null

    private val _isPictureInPicture = AtomicBoolean(false)
    private var _isConfigLoading = AtomicBoolean(false)
    private val viewModelScope = CoroutineScope(Dispatchers.Main)

    private var reserveFlagCheckerJob: Job? = null
    /**
     * Stays 0 unless assigned elsewhere, and then the pause snapshot's two timestamps are equal.
     */
    private var liveStreamDelayMs: Long = 0

    private val featureCheckerManager = FeatureCheckerManager()
    private val whiteListChecker = WhiteListChecker()

    // ============================================
    // ТАЙМШИФТ API контроллер
    // ============================================
    private val contentModeManager = ContentModeManager()
    private var epgProvider: EpgProvider? = null

    private var rawInitialConfigUrlFromArgs: String =
        playerConfiguration.configurationDataUrl
    private var vlightTokenFromArgs: String? = playerConfiguration.vLightToken

    private var livePauseState: LivePauseState? = null

    private val apiMustacheResolver = ApiMustacheResolver(playerConfiguration)

    init {
        // ============================================
        // Подписка на таймшифт контроллер
        // ============================================
        observeApiTimestamp()
        observeNextApiProgram()
    }

    /**
     * Загружает актуальную конфигурацию плеера
     */
    fun getConfiguration() {
        _state.value = ViewModelState.Loading
        _isConfigLoading.set(true)
        // При новом рендере ValvoroTVPlayerConfigurationData нам гарантированно нужно заново получить актуальный
        // currentActualConfigUrl для текующего сеанса
        // Для этого, мы
        // 1. Вытаскиваем токен и
        // отсылаем его обратно,
        // чтобы получить актуальный конфиг
        cancelPlayerSetupFullJob()
        playerSetupFullJob = viewModelScope.launch {
            val decodedVLightToken: VLightConfig? =
                VLightUtils.getAndDecodeToken(vlightTokenFromArgs, apiMustacheResolver)

            val fetchVLightBeatResult = getActualUrlConfigFromVLight(decodedVLightToken)
            // Покуда fetchVLightBeatResult вернул актуальный конфиг - в смысле пришёл ответ (с зависимостью от результата флага)
            // или не пришёл вообще, но можно взять из аргументов дефолтный,
            // - тогда получим конфиг внутренним методом
            val urlToFetch = fetchVLightBeatResult.url ?: rawInitialConfigUrlFromArgs

            currentActualConfigUrl = urlToFetch
            getConfigurationFromUrl(urlToFetch)
            // Polling starts only after the first config request, so it compares against the URL
            // just set.
            setupReserveFlagJob(decodedVLightToken)
        }
    }

    fun pipModeChanged(isPip: Boolean) {
        val isNowInPiP = isPip
        _isPictureInPicture.set(isNowInPiP)
        trackerManager.setPipMode(isNowInPiP)
        valvoroTVPlayer?.let { player ->
            player.setIsInPictureOnPicture(isNowInPiP)

            // Adverts are skipped while in PiP. Content keeps playing.
            val needSkipAd = isNowInPiP && player.contentType is VideoPlayer.ContentType.ADVERT

            if (needSkipAd) {
                player.skipAdToContent()
            }
        }
    }

    fun userSelectedNewQuality(quality: Quality) {
        val player = valvoroTVPlayer ?: return
        // The choice is saved only when the player accepts it. With no player, the selection is
        // ignored.
        if (player.setQuality(quality)) {
            QualityUtils.saveToSharedPreferences(quality)
        } else {
            Loggi.w(TAG, "VM: Failed to set new quality $quality on player")
        }
    }

    /**
     * Останавливает плеер и освобождает его.
     *
     * Порядок операций:
     * 1. Устанавливаем Idle режим
     * 2. Освобождаем плеер
     */
    fun stopPlayer() {
        // Idle is set before release, so the mode no longer points at content on a released
        // player.
        contentModeManager.setMode(ContentMode.Idle)
        releasePlayer()
    }

    /**
     * Запоминает состояние лайва на момент паузы
     */
    private fun pausePlayback() {
        val currentMode = contentModeManager.currentMode
        if (currentMode is ContentMode.Live) {
            // Only Live mode records a snapshot. In other modes resumePlayback skips the live
            // checks and just resumes.
            val currentPosition = videoPlayer.currentTimestamp
            livePauseState = LivePauseState(
                liveStreamPauseTimestampMs = currentPosition,
                realWorldPauseTimestampMs = currentPosition - liveStreamDelayMs,
                liveOffsetAtPauseMs = videoPlayer.getLiveOffset()
            )
        }
    }

    fun finishVodListPauseIfNeeded(shouldTrackContentStartOnResume: Boolean) {
        valvoroTVPlayer?.finishVodListPauseIfNeeded(shouldTrackContentStartOnResume)
    }

    /**
     * Возобновляет сессию
     */
    fun resumePlayback() {
        var shouldCreateAndStartNewPlayerFromLive = false
        val currentLivePauseState = livePauseState
        val currentMode = contentModeManager.currentMode
        if (currentMode is ContentMode.Live && currentLivePauseState != null) {
            val currentTimestamp = videoPlayer.currentTimestamp
            // realWorldPauseTimestampMs already has liveStreamDelayMs subtracted, so this elapsed
            // time includes that delay. Example: pause at 1,000,000 with a 10,000 ms delay gives
            // 990,000; resuming at 1,030,000 gives 40,000 ms.
            val realWorldElapsedTimeMs = currentTimestamp - currentLivePauseState.realWorldPauseTimestampMs

            val dvrFromPauseTimeoutSec = playerConfiguration.dvrFromPauseTimeoutSec
            val shouldForceStartNewEpgEvent =
                dvrFromPauseTimeoutSec != null
                    && isDvrEnabled()
                    && realWorldElapsedTimeMs > dvrFromPauseTimeoutSec * 1000

            if (shouldForceStartNewEpgEvent) {
                catchUpPositionManager.setDvrPositionMs(currentLivePauseState.liveStreamPauseTimestampMs)
                clearLivePauseState()
                val currentProgram = epgProvider?.currentProgram
                if (currentProgram != null) {
                    // Returns before the normal resume, so the paused session is not resumed.
                    // Without a current EPG program, execution falls through to the plain resume
                    // below.
                    switchContentMode(ContentMode.Dvr(currentProgram))
                    return
                }
            } else {
                val liveWindowDuration = videoPlayer.getLiveWindowDuration()
                // Without a positive live window, no restart is considered and the session simply
                // resumes.
                if (liveWindowDuration > 0) {
                    // Estimated distance behind the live edge at resume: the offset at pause plus
                    // the time away, minus what is already buffered. Example: 20,000 + 60,000 -
                    // 10,000 = 70,000 ms.
                    val playheadAtResume =
                        (currentLivePauseState.liveOffsetAtPauseMs + realWorldElapsedTimeMs -
                            videoPlayer.getTotalBufferedDuration())

                    // The last 5,000 ms of the window is treated as the limit. With a 72,000 ms
                    // window the threshold is 67,000, so the 70,000 above restarts from live.
                    if (playheadAtResume > liveWindowDuration - 5000) {
                        shouldCreateAndStartNewPlayerFromLive = true
                    }
                }
            }
        }

        // The pause snapshot is cleared on every path, so a later resume never reuses stale pause
        // data.
        clearLivePauseState()
        val player = valvoroTVPlayer
        if (player != null) {
            if (shouldCreateAndStartNewPlayerFromLive) {
                startPlayer(autoPlayback = true, shouldTrackContentStartOnStart = true)
            } else {
                player.resumeSession()
            }
        } else {
            // With no player yet, a new one is created and started instead of resuming.
            createPlayer()
            startPlayer(autoPlayback = true)
        }
    }

    /**
     * Очищает все накопленные данные трекинга при явной остановке/смене канала
     */
    fun clearTracking() {
        trackerManager.clearTracker()
    }

    /**
     * Checkers, EPG and all jobs are stopped before the player is released, so none of them reach
     * a released player.
     */
    fun release() {
        catchUpPositionManager.clear()
        contentModeManager.setMode(ContentMode.Idle)
        featureCheckerManager.stop()
        whiteListChecker.stop()
        clearLivePauseState()
        releaseEpgProvider()
        cancelActiveCalls()
        cancelBufferingTimeoutCheckerJob()
        cancelBeforeForceCappingCheckJob()
        cancelForceCappingCheckerJob()
        cancelReserveFlagCheckerJob()
        cancelPlayerSetupFullJob()
        releasePlayer()
    }

    /** SETUP */

    /**
     * Создаёт Retrofit-клиент с таймаутами из конфигурации плеера
     */
    private fun setupRetrofit(): Retrofit {
        val retrofit = RetrofitOkHttpClient.getClient(
            applicationContext,
            playerConfiguration.connectTimeout,
            playerConfiguration.readTimeout
        )
        return retrofit
    }

    /**
     * Метод периодического запроса reserveFlag
     * Если reserveFlag требует переключения на другой URL конфига —
     * применяем новый URL.
     */
    private fun setupReserveFlagJob(decodedVLightToken: VLightConfig?) {
        cancelReserveFlagCheckerJob()
        // Without a decoded token there is nothing to poll, so no reserveFlag job runs.
        if (decodedVLightToken == null) return
        reserveFlagCheckerJob = viewModelScope.launch {
            while (isActive) {
                // One check every INTERVAL_RESERVE_FLAG_CHECK (60,000 ms). The first check happens
                // one interval after setup.
                delay(INTERVAL_RESERVE_FLAG_CHECK)
                if (!isActive) return@launch

                val fetchVLightBeatResult = getActualUrlConfigFromVLight(decodedVLightToken)
                val newUrlToFetch = fetchVLightBeatResult.url

                // Если переключаться не нужно, URL нет или он не отличается от текущего — ничего не делаем, ждём след цикла
                if (fetchVLightBeatResult.needToSwitch && newUrlToFetch != null && currentActualConfigUrl != newUrlToFetch) {
                    // The field is updated before applying, so later cycles that return the same
                    // URL do nothing.
                    currentActualConfigUrl = newUrlToFetch

                    // applyReserveFlagUrl runs on the main thread.
                    withContext(Dispatchers.Main) {
                        applyReserveFlagUrl(newUrlToFetch)
                    }
                }
            }
        }
    }

    /**
     * Логирует ошибку и сообщает о ней внешним слушателям
     */
    private fun processError(errorId: ErrorId, individualErrorCode: String?) {
        Loggi.e(
            TAG,
            "VM_CompletionCallbacks processError, errorId = $errorId, individualErrorCode = $individualErrorCode"
        )

        val errorCodeEnum = errorId.extractErrorCode()

        // External listeners are always notified on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onErrorValvoroTVPlayer("Live Stream Info ErrorType", errorCodeEnum)
            externalListeners.errorHandler?.handleError(errorId, individualErrorCode)
        }
    }

    /**
     * A null ErrorId, like any unlisted id, falls to LIVE_STREAM.
     */
    private fun ErrorId?.extractErrorCode(): VideoPlayer.ErrorCode {
        return when (this) {
            ErrorId.CHECK_FEATURE_REJECT_FROM_FEATURE_CONTROLLER,
            ErrorId.CHECK_FEATURE_REJECT_FROM_WHITELIST_CONTROLLER -> VideoPlayer.ErrorCode.REMOTE_CONFIG

            ErrorId.NETWORK_AVAILABILITY_ERROR,
            ErrorId.ERROR_MAIN_PLAYER -> VideoPlayer.ErrorCode.NETWORK

            else -> VideoPlayer.ErrorCode.LIVE_STREAM
        }
    }

    private companion object {
        private const val TAG = "Valvoro_ViewModel"
        private const val INTERVAL_RESERVE_FLAG_CHECK: Long = 60 * 1000
    }
}
