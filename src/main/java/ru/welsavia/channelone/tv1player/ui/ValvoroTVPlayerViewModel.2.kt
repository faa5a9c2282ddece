package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.welsavia.channelone.tv1player.ad.AdClickListener
import ru.welsavia.channelone.tv1player.api.SecondaryApiErrorListener
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.PlayerQualityState
import ru.welsavia.channelone.tv1player.player.PlayerState
import ru.welsavia.channelone.tv1player.player.PlayerSubtitleState
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerErrorHandler
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.listeners.ContentSwitcher
import ru.welsavia.channelone.tv1player.player.model.Content
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.PlayerQualityStateBus
import ru.welsavia.channelone.tv1player.util.PlayerStateBus
import ru.welsavia.channelone.tv1player.util.PlayerSubtitleStateBus
import ru.welsavia.channelone.tv1player.util.PreferencesHelper
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.util.collectOnMain

// Player view model: sets up the state and event flows, the listeners of the player
// and the flows that react to them.
internal class ValvoroTVPlayerViewModel(
    private val configParser: ConfigParser,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val preferencesHelper: PreferencesHelper,
    private val trackerManager: StatisticTrackerManager,
    private val applicationContext: Context,
    private val videoPlayer: CommonPlayerInterface,
    private val featureCheckerManager: FeatureCheckerManager,
    private val userFrequencyManagerFactory: UserFrequencyManagerFactory,
    private val whiteListChecker: WhiteListChecker
) : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {
    /** Internal helpers **/
    private var epgProvider: EpgProvider? = null
    private var isPlayAfterInit: Boolean = false
    /**
     * Because this is a SupervisorJob, one failing child coroutine (a collector or a launched
     * handler) does not cancel the others.
     */
    private val mainJob = SupervisorJob()
    /**
     * This property hides the androidx viewModelScope extension inside the class, so every launch
     * here runs on Dispatchers.IO under mainJob.
     */
    private val viewModelScope = CoroutineScope(Dispatchers.IO + mainJob)

    /** UI-facing StateFlows **/
    private val _state = MutableStateFlow<ViewModelState>(ViewModelState.Loading)
    val state = _state.asStateFlow()
    /**
     * With no replay and no buffer, emit suspends until collectors take the event. Events emitted
     * while nothing collects are dropped.
     */
    private val _uiEvents = MutableSharedFlow<PlayerUiEvent>()
    val uiEvents = _uiEvents.asSharedFlow()
    /**
     * These flags use AtomicBoolean because they are touched both from IO coroutines and from the
     * collectOnMain callbacks.
     */
    private val _isFirstPlayOrAd = AtomicBoolean(true)
    private val _isFirstPlayMainContent = AtomicBoolean(true)
    private val _needToShowPreRoll = AtomicBoolean(true)
    private val _needToShowCatchupPreRoll = AtomicBoolean(false)
    private val _isHidden = AtomicBoolean(false)

    private val _isPictureInPicture = AtomicBoolean(false)

    private val _isFeedbackDisabled = AtomicBoolean(false)
    private var _isConfigLoading = AtomicBoolean(false)
    private val contentModeManager = ContentModeManager()

    /** Data **/
    private val _currentProgram = MutableStateFlow(Program.emptyProgram())
    val currentProgram = _currentProgram.asStateFlow()
    /**
     * replay = 1 lets a late collector get the last timestamp at once.
     */
    private val _currentTimestamp = MutableSharedFlow<Long>(replay = 1)
    val currentTimestamp = _currentTimestamp.asSharedFlow()
    var vodPrograms: List<Program> = emptyList()

    /** Configuration **/
    var rawInitialConfigUrlFromArgs: String = ""
    var externalListeners = ValvoroTVPlayerFragmentListeners()

    var apiVodUrl: String = ""
    /**
     * The default is 180000 ms, which is 3 minutes.
     */
    private var feedbackButtonDelayMs: Long = 180000L

    private val defaultAdClickListener = object : AdClickListener {
        override fun onAdClicked(url: String) {
            Loggi.d("Valvoro_ViewModel", "onAdClicked, Requesting to open browser for URL: $url")
            viewModelScope.launch { openAdUrl(url) }
        }
    }
    private val valvoroTVPlayerErrorHandlerDefault = object : ValvoroTVPlayerErrorHandler() {
        override fun handleError(
            errorId: ErrorId,
            individualErrorCode: String?
        ) {
            // Runs on the caller's thread before the handler is launched, so the buffering check
            // is stopped before the error handling starts.
            cancelBufferingTimeoutCheckerJob()
            viewModelScope.launch {
                handleErrorInternal(errorId, individualErrorCode)
            }
        }
    }

    private val secondaryApiErrorListener = object : SecondaryApiErrorListener {
        override fun onParseResponseError(apiUrl: String?, e: Throwable?) {
            trackApiParseError(apiUrl, e)
        }

        override fun onRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, e: Throwable?) {
            trackApiHttpError(httpErrorCode, apiUrl, e)
        }
    }

    private val catchUpPositionManager: CatchUpPositionManager = object : CatchUpPositionManager {
        override var dvrPositionMs: Long = 0L
    }

    private var viewWidth = Int.MAX_VALUE
    private var viewHeight = Int.MAX_VALUE

    private val contentSwitcher = object : ContentSwitcher {
        override fun onSwitchContentMode(content: Content) {
            // Set for every content type before the branch. It stays true even when the DVR or VOD
            // branch finds nothing to play.
            isPlayAfterInit = true
            when (content) {
                is Content.LIVE -> switchContentMode(ContentMode.Live)

                is Content.DVR -> {
                    // If there is no current program, or its start time fails to parse, the mode
                    // stays as it is.
                    val program = epgProvider?.currentProgram
                    if (program != null) {
                        // Catch-up starts from the beginning of the current program
                        TimeUtils.iso8601ToUtcMillis(program.start_dt_iso8601)?.let { startMs ->
                            _needToShowCatchupPreRoll.set(false)
                            // Set before switchContentMode, so the start position is already in
                            // place when the mode changes.
                            catchUpPositionManager.dvrPositionMs = startMs
                            switchContentMode(ContentMode.Dvr(program))
                        }
                    }
                }

                is Content.VOD -> {
                    // An unknown programId starts nothing.
                    val program = epgProvider?.getProgramById(content.programId)
                    if (program != null) {
                        startVodPlayback(program, true)
                    }
                }
            }
        }
    }

    init {
        videoPlayer.setDrmChangeListener(this)
        videoPlayer.setBufferingListener(this)

        // StateFlow delivers the current value first, starting with the empty program, and
        // conflates quick updates.
        viewModelScope.launch { _currentProgram.collect(CurrentProgramCollector(this@ValvoroTVPlayerViewModel)) }

        PlayerStateBus.playerState.collectOnMain(viewModelScope) { playerState ->
            when (playerState) {
                // Player events reach the view model through PlayerStateBus.
                is PlayerState.Empty -> Unit

                is PlayerState.PlayerStateChanged -> {
                    // External listeners are told about every state change before the ENDED
                    // handling below acts on it.
                    externalListeners.playerStateListener?.onStateChanged(
                        playerState.contentType.state,
                        playerState.contentType
                    )
                    // At ENDED, VOD moves on to the next program, while any other content type
                    // stops the player.
                    if (playerState.contentType.state == VideoPlayer.State.ENDED) {
                        if (playerState.contentType is VideoPlayer.ContentType.VOD) {
                            playNextProgram()
                        } else {
                            stopPlayer()
                        }
                    }
                }
            }
        }

        PlayerQualityStateBus.playerQualityState.collectOnMain(viewModelScope) { qualityState ->
            when (qualityState) {
                is PlayerQualityState.AvailableQualitiesChanged -> {
                    externalListeners.fetchAvailableQualitiesListener?.onFetchAvailableQualities(qualityState.qualities)
                }

                is PlayerQualityState.Empty -> Unit
                is PlayerQualityState.QualityChanged -> Unit
            }
        }

        PlayerSubtitleStateBus.playerSubtitleState.collectOnMain(viewModelScope) { subtitleState ->
            when (subtitleState) {
                is PlayerSubtitleState.Empty -> Unit
                is PlayerSubtitleState.AvailableSubtitlesChanged -> {
                    externalListeners.onSubtitlesAvailableListener?.onSubtitlesAvailable(subtitleState.subtitles)
                }

                is PlayerSubtitleState.SubtitleChanged -> {
                    trackerManager.setSubtitlesEnabled(subtitleState.isEnabled)
                }
            }
        }

        setupCookieHandler()

        // distinctUntilChanged calls enablePeer or disableP2p only when the p2p flag actually
        // changes. Emissions that only change other features are ignored.
        val featuresFlow = featureCheckerManager.featuresFlow
        featuresFlow
            .map { features -> features.p2p }
            .distinctUntilChanged()
            .collectOnMain(viewModelScope) { shouldEnable ->
                if (shouldEnable) {
                    videoPlayer.enableP2p()
                } else {
                    videoPlayer.disableP2p()
                }
            }
    }

    companion object
}
