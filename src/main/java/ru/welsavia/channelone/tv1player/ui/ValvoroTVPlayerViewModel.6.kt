package ru.welsavia.channelone.tv1player.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.media3.ui.PlayerView
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.ConfigurationMapper
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.OnChromeCastStateChangedListener
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerLifecycleBehaviour
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.listeners.FeedbackUIListener
import ru.welsavia.channelone.tv1player.player.listeners.OnFetchAvailableQualitiesListener
import ru.welsavia.channelone.tv1player.player.listeners.OnSubtitlesAvailableListener
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView
import ru.valvoro.tvis.views.TvisContainerView

/**
 * ViewModel для ValvoroTVPlayerFragment.
 * Управляет состоянием плеера, конфигурацией, сетевыми запросами и взаимодействием с плеером.
 * Аргументы Фрагмента (RemoteConfigUrl, Token и т.д.) загружаются здесь.
 */
class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {
    private var retrofit: Retrofit? = null

    private var vlightTokenFromArgs: String? = null

    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    /**
     * Флаг, указывающий, восстанавливается ли состояние после пересоздания Activity/Fragment.
     * Используется для предотвращения автоматического запуска воспроизведения при первой загрузке данных,
     * если плеер должен быть поставлен на паузу после восстановления.
     */
    private var isRestoring = false

    internal lateinit var playerConfiguration: PlayerConfiguration

    internal lateinit var externalListeners: ValvoroTVPlayerFragmentListeners
        private set
    private lateinit var contentModeManager: ContentModeManager

    lateinit var videoPlayer: CommonPlayerInterface
        private set

    /**
     * Флаг, указывающий, находится ли плеер в скрытом состоянии.
     */
    private val _isHidden = AtomicBoolean(false)

    /**
     * Флаг, указывающий, запускать ли воспроизведение после инициализации плеера.
     * Устанавливается из аргументов.
     */
    private var isPlayAfterInit: Boolean = true

    /**
     * Текущие ширина и высота View плеера.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    private var onChromeCastStateChangedListener: OnChromeCastStateChangedListener? = null

    // Данные View, которые ViewModel ожидает от фрагмента
    private data class FragmentViewParams(
        val playerControls: LiveStreamControlsView,
        val adContainerGroup: ViewGroup,
        val tvisPlaceholderView: TvisContainerView,
        val videoSurfaceView: PlayerView,
        val playerInitStartTime: Long
    )

    private var pendingFragmentViewParams: FragmentViewParams? = null
    private var rawInitialConfigUrlFromArgs: String = ""
    private var currentActualConfigUrl: String? = null

    /**
     * Устанавливает слушатель событий выбора доступных типов качества видео.
     * Этот метод обновляет externalListeners, подставляя в них `listener`.
     *
     * @param listener Экземпляр интерфейса {@link OnFetchAvailableQualitiesListener},
     * который будет обрабатывать информацию о доступных типах качества.
     */
    fun setExternalOnFetchAvailableQualitiesListener(listener: OnFetchAvailableQualitiesListener?) {
        // externalListeners is lateinit, so setExternalListeners must run first or this throws
        // UninitializedPropertyAccessException. copy keeps every other listener unchanged.
        externalListeners = externalListeners.copy(onFetchAvailableQualitiesListener = listener)
    }

    /**
     * Устанавливает слушатель событий выбора доступных субтитров.
     * Этот метод обновляет externalListeners, подставляя в них `listener`.
     *
     * @param listener Экземпляр интерфейса {@link OnSubtitlesAvailableListener},
     * который будет обрабатывать информацию о доступных субтитрах.
     */
    fun setExternalOnSubtitlesAvailableListener(listener: OnSubtitlesAvailableListener?) {
        externalListeners = externalListeners.copy(onSubtitlesAvailableListener = listener)
    }

    fun setExternalFeedbackUIListener(feedbackUIListener: FeedbackUIListener) {
        externalListeners = externalListeners.copy(feedbackUIListener = feedbackUIListener)
    }

    fun setExternalListeners(listeners: ValvoroTVPlayerFragmentListeners) {
        // A missing errorHandler or adClickListener falls back to the defaults. All other fields
        // are taken as given.
        externalListeners = listeners.copy(
            errorHandler = listeners.errorHandler ?: valvoroTVPlayerErrorHandlerDefault,
            adClickListener = listeners.adClickListener ?: defaultAdClickListener
        )
    }

    /**
     * Вызывается фрагментом, когда его UI View готовы.
     * Передает ссылки на View элементы и переключает режим контента.
     */
    fun onFragmentViewsReady(
        videoPanel: LiveStreamControlsView,
        adContainerViewGroup: ViewGroup,
        tvisContainer: TvisContainerView,
        videoContainer: PlayerView,
        playerInitStartTime: Long // Передаем время старта для вызова событий
    ) {
        // Only the most recent views are kept, and each call overwrites the previous set. The
        // content mode switch below works from these params.
        this.pendingFragmentViewParams = FragmentViewParams(
            videoPanel,
            adContainerViewGroup,
            tvisContainer,
            videoContainer,
            playerInitStartTime
        )
        // The first view delivery moves the manager from Idle to Live. Later deliveries keep
        // whatever mode is active rather than resetting it to Live.
        if (contentModeManager.getCurrentMode() is ContentMode.Idle) {
            switchContentMode(ContentMode.Live)
        } else {
            // Если получены View позже (например, при пересоздании Activity),
            // применяем текущий режим снова, чтобы UI обновился.
            switchContentMode(contentModeManager.getCurrentMode())
        }
        // Runs on Main. If no player has been created yet, valvoroTVPlayer is null here and the
        // listener receives null.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onInitValvoroTVPlayer(valvoroTVPlayer as ValvoroTvPlayerApi?)
        }
    }

    /**
     * Повторяет попытку настройки и запуска плеера, основываясь на текущем состоянии.
     */
    fun retryPlayerSetup() {
        when (playerConfiguration.configurationState) {
            PlayerConfiguration.ConfigurationState.COMPLETE -> {
                valvoroTVPlayer?.let {
                    it.abortAdSlot()
                    releasePlayer()
                    startPlayer(true)
                }
                playerConfiguration.errorIfNoFirstPlayOrAdAfterMsec?.let {
                    setupBufferingTimeoutChecker(it)
                }
                // With a usable stream the player is restarted with autoplay and content-start
                // tracking. Without one it is released and the configuration is requested again.
                val actualStream = getActualStream()
                if (actualStream != null && actualStream.hasStreams()) {
                    restartPlayer(true, true)
                } else {
                    releasePlayer()
                    getConfiguration()
                }
            }

            // Re-fetches the remote config from the last resolved URL, or from the argument URL if
            // nothing has been resolved yet.
            PlayerConfiguration.ConfigurationState.IN_PROGRESS -> viewModelScope.launch {
                reInitializePlayerFromRemoteConfig(
                    currentActualConfigUrl ?: rawInitialConfigUrlFromArgs
                )
            }
        }

    }


    /**
     * Показывает индикатор загрузки и запускает плеер, создавая его при необходимости.
     * @param isAutoPlay: Запускать ли воспроизведение автоматически
     * @param shouldTrackContentStartOnStart: Отслеживать ли начало контента при старте плеера
     */
    fun restartPlayer(
        isAutoPlay: Boolean = !isRestoring, // По умолчанию, если не восстанавливаемся, то автоплей >> если восстанавливаемся, автоплея нет
        shouldTrackContentStartOnStart: Boolean = false
    ) {
        // The event is emitted inside a coroutine, so it may reach collectors after startPlayer
        // has already run.
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
        }
        // A player is created on the first call only. Later calls reuse the existing instance.
        valvoroTVPlayer?.let {
            startPlayer(isAutoPlay, shouldTrackContentStartOnStart)
        } ?: run {
            createPlayer()
            startPlayer(isAutoPlay, shouldTrackContentStartOnStart)
        }
    }

    /**
     * Устанавливает флаг восстановления состояния.
     * Пока он установлен, restartPlayer по умолчанию не запускает воспроизведение автоматически.
     */
    fun notifyRestorationState(isRestoring: Boolean) {
        // restartPlayer reads this flag for its default isAutoPlay at call time, so it must be set
        // before that call.
        this.isRestoring = isRestoring
    }

    /**
     * Обновляет размеры View плеера и ограничивает разрешение, если включено авто-кеппинг.
     */
    fun onPlayerViewSizeChanged(newViewHeight: Int, newViewWidth: Int) {
        // Sizes are stored even when auto-capping is off. Note the argument order is height, then
        // width.
        this.viewHeight = newViewHeight
        this.viewWidth = newViewWidth
        if (playerConfiguration.isAutoCappingEnabled) {
            valvoroTVPlayer?.setMaxResolution(newViewHeight, newViewWidth)
        }
    }

    fun setChromeCastStateChangedListener(listener: OnChromeCastStateChangedListener) {
        this.onChromeCastStateChangedListener = listener
    }

    /**
     * Проверяет, находится ли плеер в состоянии, подходящем для начала сессии
     * трансляции на Chromecast (воспроизведение, приостановлено, подготовлено).
     *
     * @return true, если плеер в корректном состоянии для трансляции.
     */
    fun isStateCorrectForChromeCast(): Boolean {
        // Returns false when there is no player or when its state is anything other than STARTED,
        // PREPARED or PAUSED.
        return valvoroTVPlayer?.getState()?.let {
            it == VideoPlayer.State.STARTED || it == VideoPlayer.State.PREPARED || it == VideoPlayer.State.PAUSED
        } ?: false
    }

    /**
     * Устанавливает состояние "скрыт" для плеера.
     */
    fun setPlayerHiddenState(isHidden: Boolean) {
        // The flag is recorded even when no player exists yet.
        _isHidden.set(isHidden)
        valvoroTVPlayer?.setHiddenState(isHidden)
    }

    /**
     * Скрывает плеер для фонового воспроизведения, если это разрешено конфигурацией.
     */
    fun hidePlayerForBackground() {
        valvoroTVPlayer?.let {
            (it as ValvoroTvPlayerLifecycleBehaviour).hidePlayer(playerConfiguration.isPlayingInBackground)
        }
    }

    fun getCurrentProgram(): Program? {
        return _currentProgram.value
    }

    /**
     * Восстанавливает воспроизведение после того, как приложение вернулось на передний план, если это разрешено конфигурацией.
     */
    fun resumePlayerFromBackground() {
        // The hidden flag is cleared before the player is asked to resume.
        setPlayerHiddenState(false)
        valvoroTVPlayer?.let {
            (it as ValvoroTvPlayerLifecycleBehaviour).resumeFromBackground(playerConfiguration.isPlayingInBackground)
        }
    }

    fun setupConfiguration(arguments: Bundle?) {
        // Each mapper fills this configuration from the arguments. A null Bundle is passed
        // straight through to them.
        val config = PlayerConfiguration.createConfiguration().apply {
            ConfigurationMapper.initDeviceType(arguments, this)
            ConfigurationMapper.initPlayerControls(arguments, this)
            ConfigurationMapper.initOptionalPlayerBehaviour(arguments, this)
            ConfigurationMapper.initAdConfiguration(arguments, this)
            ConfigurationMapper.initTrackingConfiguration(arguments, this)

        }
        // Assigned before the lines below read userAgent and isTunnelingEnabled. videoPlayer is
        // lateinit and must already be set, or this method throws.
        playerConfiguration = config
        // Both a null Bundle and a missing key give "".
        rawInitialConfigUrlFromArgs = arguments?.getString("arg_remote_config_url", "") ?: ""
        // Null when arguments is null, and "" when the key is missing.
        vlightTokenFromArgs = arguments?.getString("access_token", "")
        retrofit = setupRetrofit()
        videoPlayer.setUserAgent(playerConfiguration.userAgent)
        videoPlayer.setTunnelingEnabled(playerConfiguration.isTunnelingEnabled)
        // Режим использования рендереров-расширений
        videoPlayer.setExtensionRendererMode(arguments?.getInt("arg_extension_renderer_mode", 0))
        // Autoplay after init defaults to true, both when the key is missing and when arguments is
        // null.
        isPlayAfterInit = arguments?.getBoolean("is_play_after_init", true) ?: true
    }
}
