/*
 * Runs one player screen. It builds a PlayerConfiguration from fragment arguments, picks the
 * remote config URL (optionally through a decoded VLight token), parses that config, and starts a
 * ModernValvoroTVPlayer on views the fragment hands over once stream info has been fetched.
 * Playback moves between Live, Dvr, Vod and Idle through switchContentMode: it updates the
 * ContentModeManager shared with each player, releases the player when the mode type changes and
 * requests stream data again. The player, EPG provider and tracker report back through the
 * callback interfaces this class implements and through the global state buses collected in init,
 * and the UI is reached only through the state and uiEvents flows. Background loops (reserve flag,
 * forced capping, buffering timeout) each keep their own Job so they can be cancelled on restart,
 * release tears them down, and setupConfiguration must run before anything that reads the lateinit
 * playerConfiguration or retrofit.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.api.entries.RemoteConfig

import kotlinx.coroutines.currentCoroutineContext

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.OrbitInfoProvider
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManagerFactory
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.OnChromeCastStateChangedListener
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.VideoPanelPresenter
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.GeoInfo
import ru.welsavia.channelone.tv1player.player.model.OrbitDependentlyDataSource
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.tracker.StatisticTrackerManager
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.PreferencesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.welsavia.channelone.tv1player.ad.AdClickListener
import ru.welsavia.channelone.tv1player.api.SecondaryApiErrorListener
import ru.welsavia.channelone.tv1player.player.PlayerQualityState
import ru.welsavia.channelone.tv1player.player.PlayerState
import ru.welsavia.channelone.tv1player.player.PlayerSubtitleState
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerErrorHandler
import ru.welsavia.channelone.tv1player.player.listeners.ContentSwitcher
import ru.welsavia.channelone.tv1player.player.model.Content
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.PlayerQualityStateBus
import ru.welsavia.channelone.tv1player.util.PlayerStateBus
import ru.welsavia.channelone.tv1player.util.PlayerSubtitleStateBus
import ru.welsavia.channelone.tv1player.util.TimeUtils
import ru.welsavia.channelone.tv1player.util.collectOnMain
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.player.listeners.FeedbackUIListener
import kotlin.math.max
import ru.welsavia.channelone.tv1player.cast.ChromeCastStreamListener
import ru.welsavia.channelone.tv1player.epg.EpgListener
import ru.welsavia.channelone.tv1player.player.AdEventsListener
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerListener
import ru.welsavia.channelone.tv1player.player.listeners.OnBufferingPlayerListener
import ru.welsavia.channelone.tv1player.player.listeners.OnStateChangedListener
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.util.IdHelper
import ru.welsavia.channelone.tv1player.util.StringUtils
import ru.valvoro.ctc_android_adsdk.adSettings.VastViewOverlay
import android.os.Bundle
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import ru.welsavia.channelone.tv1player.player.ConfigurationMapper
import ru.welsavia.channelone.tv1player.player.listeners.OnFetchAvailableQualitiesListener
import ru.welsavia.channelone.tv1player.player.listeners.OnSubtitlesAvailableListener
import ru.welsavia.channelone.tv1player.widget.LiveStreamControlsView
import ru.valvoro.tvis.views.TvisContainerView
import kotlinx.coroutines.isActive
import ru.welsavia.channelone.tv1player.api.RetrofitOkHttpClient
import ru.welsavia.channelone.tv1player.api.entries.VLightConfig
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.util.QualityUtils
import ru.welsavia.channelone.tv1player.util.VLightUtils
import java.net.CookieHandler
import java.util.concurrent.CancellationException
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.util.DefaultValues
import ru.welsavia.channelone.tv1player.util.UrlModifier
import ru.welsavia.channelone.tv1player.player.model.AdPlayerSettings
import ru.welsavia.channelone.tv1player.providers.SocdemProvider
import android.net.Uri
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.exceptions.StreamException
import ru.welsavia.channelone.tv1player.player.PlayerDataSourceMapper
import ru.welsavia.channelone.tv1player.player.model.OrbitInfo
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.mapper.GeoInfoMapper
import ru.welsavia.channelone.tv1player.player.model.mapper.OrbitDependentlyDataSourceMapper
import ru.welsavia.channelone.tv1player.util.DrmUtils
import kotlinx.coroutines.cancel
import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList
import ru.welsavia.channelone.tv1player.epg.EpgApiListener
import ru.welsavia.channelone.tv1player.epg.InternalEpgListener
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram
import ru.welsavia.channelone.tv1player.epg.model.EpgInitialData
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.util.GaidProvider
import ru.welsavia.channelone.tv1player.player.DrmState

/**
 * Each ModernValvoroTVPlayer created here gets this view model as its completionCallbacksListener,
 * and init registers the view model on the shared videoPlayer as its DRM and buffering listener,
 * so player events come back through the override methods below.
 */
internal class ValvoroTVPlayerViewModel(
    private val configParser: ConfigParser,
    internal val apiMustacheResolver: ApiMustacheResolver,
    private val preferencesHelper: PreferencesHelper,
    private val trackerManager: StatisticTrackerManager,
    private val applicationContext: Context,
    private val videoPlayer: CommonPlayerInterface,
    private val featureCheckerManager: FeatureCheckerManager,
    internal val userFrequencyManagerFactory: UserFrequencyManagerFactory,
    private val whiteListChecker: WhiteListChecker
) : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {
    /**
     * Null until createPlayer succeeds and again after every releasePlayer. Most playback calls
     * use ?. on it, so they do nothing at all while no player exists.
     */
    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null

    /**
     * Passed to every new ModernValvoroTVPlayer. onFirstPlayOrAdTracked records the current time
     * on it when it is not null.
     */
    internal var userFrequencyManager: UserFrequencyManager? = null
    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling its siblings. The scope
     * defaults to Dispatchers.IO, so UI emissions and listener calls switch to Dispatchers.Main
     * explicitly. Because this property shadows the androidx viewModelScope extension, nothing
     * cancels it automatically: onCleared does so by hand.
     */
    private val mainJob = SupervisorJob()
    private val viewModelScope = CoroutineScope(Dispatchers.IO + mainJob)

    /**
     * The forced-capping, buffering-timeout and reserve-flag jobs are each cancelled and nulled by
     * their own cancel* helper before a new one is assigned, so at most one of each kind runs at a
     * time.
     */
    private var forceCappingCheckerJob: Job? = null
    private var bufferingTimeoutCheckerJob: Job? = null
    private var reserveFlagCheckerJob: Job? = null
    /**
     * cancelPlayerSetupFullJob cancels playerSetupFullJob and configLoadJob together.
     * getConfiguration and release both call it.
     */
    private var playerSetupFullJob: Job? = null
    private var configLoadJob: Job? = null

    /**
     * This class never assigns this job. It only cancels it, in release through
     * cancelBeforeForceCappingCheckJob.
     */
    internal var beforeForceCappingCheckJob: Job? = null

    /**
     * Gap between the player's currentTimestamp and the last timeline timestamp, clamped at 0. For
     * example, a player at 1_000_030_000 and a timeline at 1_000_000_000 give 30_000.
     * pausePlayback and onTimelineSeek subtract it to get back to real-world time.
     */
    private var liveStreamDelayMs = 0L

    /** UI-facing StateFlows **/
    internal val _state = MutableStateFlow<ViewModelState>(ViewModelState.Loading)
    val state = _state.asStateFlow()
    /**
     * A MutableSharedFlow with no replay and no extra buffer: emit suspends until every current
     * collector has taken the event, and an event emitted while nothing collects is dropped.
     */
    internal val _uiEvents = MutableSharedFlow<PlayerUiEvent>()
    val uiEvents = _uiEvents.asSharedFlow()
    /**
     * Both start true and are copied into each new player. Only onFirstPlayOrAdTracked and
     * onFirstPlayTracked set them to false, so players created later receive false.
     */
    private val _isFirstPlayOrAd = AtomicBoolean(true)
    private val _isFirstPlayMainContent = AtomicBoolean(true)
    /**
     * _needToShowPreRoll is cleared once a pre-roll attempt is reported, and switchToLive sets it
     * again unless the switch is automatic. _needToShowCatchupPreRoll is set true on user-driven
     * catch-up (watch from beginning, seek to program start, choosing a VOD). It is set false when
     * an attempt is reported or when playback moves on by itself.
     */
    private val _needToShowPreRoll = AtomicBoolean(true)
    private val _needToShowCatchupPreRoll = AtomicBoolean(false)
    /**
     * Passed as isPlayerHidden on every start and kept in step with the player by
     * setPlayerHiddenState.
     */
    private val _isHidden = AtomicBoolean(false)

    /**
     * createPlayer reads this flag, so a player built while in picture-in-picture starts out in
     * that mode.
     */
    private val _isPictureInPicture = AtomicBoolean(false)

    /**
     * While set, showFeedbackDialog emits nothing. sendFeedback raises it for the cooldown, and a
     * failed send lowers it early.
     */
    private val _isFeedbackDisabled = AtomicBoolean(false)
    /**
     * While true, onMainVideoPlaybackError ignores playback errors. The finally block in
     * getConfigurationFromUrl resets it on every exit path, including cancellation.
     */
    private var _isConfigLoading = AtomicBoolean(false)
    /**
     * Set through notifyRestorationState and cleared at the start of each startPlayer. While it is
     * set, restartPlayer's default and the stream-info success path start without autoplay.
     */
    private var isRestoring: Boolean = false
    /**
     * The same instance is handed to every player, so the view model and the player read one
     * current mode.
     */
    private val contentModeManager = ContentModeManager()

    /** Data **/
    private val _currentProgram = MutableStateFlow(Program.emptyProgram())
    val currentProgram = _currentProgram.asStateFlow()
    /**
     * replay = 1 lets a collector that subscribes late receive the last timeline timestamp
     * immediately.
     */
    private val _currentTimestamp = MutableSharedFlow<Long>(replay = 1)
    val currentTimestamp = _currentTimestamp.asSharedFlow()
    /**
     * Created together with the player in createPlayer and released with it in releasePlayer.
     */
    internal var videoPanelPresenter: VideoPanelPresenter? = null
    /** Internal helpers **/
    private var epgProvider: EpgProvider? = null
    /**
     * Ordered list that playNextProgram walks to find the next item. It is refreshed from the EPG
     * provider when VOD is enabled and emptied by switchToLive.
     */
    internal var vodPrograms: List<Program> = emptyList()

    /** Configuration **/
    var rawInitialConfigUrlFromArgs: String = ""
    private var vlightTokenFromArgs: String? = null

    /**
     * An immutable holder that every setter replaces with copy(). Code reading it always sees one
     * complete set, either the old one or the new one.
     */
    internal var externalListeners = ValvoroTVPlayerFragmentListeners()

    private var onChromeCastStateChangedListener: OnChromeCastStateChangedListener? = null
    /**
     * Starts from the is_play_after_init argument (default true). The content switcher forces it
     * true, so content picked from the panel autoplays once stream info arrives, unless a restore
     * is in progress.
     */
    private var isPlayAfterInit: Boolean = false
    internal var feedbackButtonDelayMs: Long = FEEDBACK_BUTTON_DELAY_MS

    /**
     * The URL last chosen by getConfiguration or by the reserve-flag loop. retryPlayerSetup
     * reloads from it, and the loop compares against it to avoid applying the same URL twice.
     */
    private var currentActualConfigUrl: String? = null

    /**
     * Views handed over by the fragment. While this is null, createPlayer shows an error dialog
     * instead of building a player, and switchContentMode only records the mode.
     */
    private var pendingFragmentViewParams: FragmentViewParams? = null
    /**
     * Set only by pausePlayback in Live mode. Most mode changes and seeks clear it, so
     * resumePlayback uses it only right after a live pause.
     */
    private var livePauseState: LivePauseState? = null

    /**
     * Fallback used when no external ad click listener is supplied. It turns a click into an
     * AdClick UI event, and the fragment then opens the URL.
     */
    private val defaultAdClickListener = object : AdClickListener {
        override fun onAdClicked(url: String) {
            Loggi.d("Valvoro_ViewModel", "onAdClicked, Requesting to open browser for URL: $url")
            viewModelScope.launch { openAdUrl(url) }
        }
    }
    /**
     * Used whenever no external error handler is set. It stops the buffering-timeout loop before
     * asking for the error dialog, so that loop no longer changes state afterwards.
     */
    private val valvoroTVPlayerErrorHandlerDefault = object : ValvoroTVPlayerErrorHandler() {
        override fun handleError(
            errorId: ErrorId,
            individualErrorCode: String?
        ) {
            cancelBufferingTimeoutCheckerJob()
            viewModelScope.launch {
                handleErrorInternal(errorId, individualErrorCode)
            }
        }
    }

    /**
     * Passed to the orbit provider, the player data source mapper and the EPG API listener. It
     * only forwards failures to the tracker and never stops playback.
     */
    private val secondaryApiErrorListener: SecondaryApiErrorListener = object : SecondaryApiErrorListener {
        override fun onParseResponseError(apiUrl: String?, e: Throwable?) {
            trackApiParseError(apiUrl, e)
        }

        override fun onRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, e: Throwable?) {
            trackApiHttpError(httpErrorCode, apiUrl, e)
        }
    }

    /**
     * Holds the pending DVR or VOD start position. It is shared with each player, set before
     * entering Dvr and cleared when going Live or starting a new VOD request.
     */
    private val catchUpPositionManager: CatchUpPositionManager = ValvoroTVPlayerViewModelCatchUpPositionManager()

    /**
     * Replaced on each fetchOrbitAndStreamInfo and dropped once its result has been used in
     * collectStreamData.
     */
    private var currentOrbitInfoProvider: OrbitInfoProvider? = null
    /**
     * Built per orbit result in collectStreamData. requestLiveStreamInfo does nothing while it is
     * null.
     */
    private var currentStreamInfoProvider: StreamInfoProvider? = null

    /**
     * Assigned in setupConfiguration. Reading it before that throws
     * UninitializedPropertyAccessException, which covers most callbacks and public methods here.
     */
    internal lateinit var playerConfiguration: PlayerConfiguration
    /**
     * Rebuilt by initDrmInfo on every startPlayer. It is null whenever the current stream needs no
     * DRM.
     */
    private var drmInfo: DrmInfo? = null
    /**
     * Taken from the last successful stream info for the current mode. It stays null for Dvr or
     * Vod when the response has no data for that mode.
     */
    private var geoInfo: GeoInfo? = null
    internal var apiVodUrl: String = ""
    private var orbitDependentlyDataSource: OrbitDependentlyDataSource? = null
    /**
     * Created on the first successful stream info and only updated afterwards, so live, DVR and
     * VOD stream data survive mode changes until reInitializePlayerFromRemoteConfig clears the
     * streams.
     */
    private var liveStreamInfoResolver: LiveStreamInfoResolver? = null

    /**
     * Int.MAX_VALUE until onPlayerViewSizeChanged reports a size. createPlayer passes whatever is
     * stored here to setMaxResolution when auto-capping is on.
     */
    private var viewWidth = Int.MAX_VALUE
    private var viewHeight = Int.MAX_VALUE

    /**
     * Built in setupConfiguration after playerConfiguration, because its connect and read timeouts
     * come from that configuration.
     */
    private lateinit var retrofit: Retrofit

    /**
     * Given to each player as valvoroTvApiCallbacks. Every branch sets isPlayAfterInit first, so
     * the playback it triggers autoplays.
     */
    private val contentSwitcher = object : ContentSwitcher {
        override fun onSwitchContentMode(content: Content) {
            isPlayAfterInit = true
            when (content) {
                is Content.LIVE -> switchContentMode(ContentMode.Live)

                is Content.DVR -> {
                    // Without a current EPG program or a parsable start time, the request is
                    // dropped and the mode does not change.
                    val program = epgProvider?.currentProgram
                    if (program != null) {
                        // Catch-up starts from the beginning of the current program
                        TimeUtils.iso8601ToUtcMillis(program.start_dt_iso8601)?.let { startMs ->
                            _needToShowCatchupPreRoll.set(false)
                            catchUpPositionManager.setDvrPositionMs(startMs)
                            switchContentMode(ContentMode.Dvr(program))
                        }
                    }
                }

                is Content.VOD -> {
                    // A program id unknown to the EPG provider is ignored.
                    val program = epgProvider?.getProgramById(content.programId)
                    if (program != null) {
                        // isUserSelection = true, so startVodPlayback requests the catch-up
                        // pre-roll.
                        startVodPlayback(program, true)
                    }
                }
            }
        }
    }

    /**
     * Read on every access, so it follows the latest externalListeners.
     */
    val feedbackUIListener: FeedbackUIListener?
        get() = externalListeners.feedbackUIListener

    /**
     * The bus collectors below are started through collectOnMain in viewModelScope, so they stop
     * only when onCleared cancels that scope.
     */
    init {
        videoPlayer.setDrmChangeListener(this)
        videoPlayer.setBufferingListener(this)

        // Every program value, including the initial empty program, is handed to a
        // CurrentProgramCollector that holds this view model.
        viewModelScope.launch { _currentProgram.collect(CurrentProgramCollector(this@ValvoroTVPlayerViewModel)) }

        PlayerStateBus.playerState.collectOnMain(viewModelScope) { playerState ->
            when (playerState) {
                // Player events reach the view model through PlayerStateBus.
                is PlayerState.Empty -> Unit

                is PlayerState.PlayerStateChanged -> {
                    externalListeners.playerStateListener?.onStateChanged(
                        playerState.contentType.state,
                        playerState.contentType
                    )
                    // An ENDED VOD advances to the next program. Any other content type that ends
                    // goes through stopPlayer, which sets Idle and releases the player.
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

        // Only the list of available qualities is forwarded. The Empty and QualityChanged states
        // are ignored here.
        PlayerQualityStateBus.playerQualityState.collectOnMain(viewModelScope) { qualityState ->
            when (qualityState) {
                is PlayerQualityState.AvailableQualitiesChanged -> {
                    externalListeners.fetchAvailableQualitiesListener?.onFetchAvailableQualities(qualityState.qualities)
                }

                is PlayerQualityState.Empty -> Unit
                is PlayerQualityState.QualityChanged -> Unit
            }
        }

        // Available subtitles go to the external listener, and each subtitle toggle is reported to
        // the tracker.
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

        // CookieHandler.setDefault is process-wide, so the default handler installed here applies
        // to every user of it in the process, not only to this view model.
        setupCookieHandler()

        val featuresFlow = featureCheckerManager.featuresFlow
        // distinctUntilChanged makes P2P toggle only when isP2pAllowed actually flips, not on
        // every features emission.
        featuresFlow
            .map { features -> features.isP2pAllowed }
            .distinctUntilChanged()
            .collectOnMain(viewModelScope) { shouldEnable ->
                if (shouldEnable) {
                    videoPlayer.enableP2p()
                } else {
                    videoPlayer.disableP2p()
                }
            }
    }

    /**
     * The video properties and current quality are read before launching, so the dialog shows the
     * values from the moment of the click. Without a player nothing is emitted.
     */
    override fun showQualityControl() {
        val player = valvoroTVPlayer ?: return
        val videoProperties = videoPlayer.availableVideoProperties
        val quality = player.quality
        viewModelScope.launch(Dispatchers.Main) {
            _uiEvents.emit(PlayerUiEvent.ShowQualityDialog(videoProperties, quality))
        }
    }

    override fun showFeedbackDialog() {
        // The disabled flag is checked inside the Main coroutine, so a request that arrives during
        // the feedback cooldown is dropped.
        viewModelScope.launch(Dispatchers.Main) {
            if (_isFeedbackDisabled.get()) return@launch
            _uiEvents.emit(
                PlayerUiEvent.ShowFeedbackDialog { feedbackResult ->
                    sendFeedback(feedbackResult)
                }
            )
        }
    }

    private fun sendFeedback(feedbackResult: FeedbackResult) {
        // Feedback with no ids and no text is neither sent nor used to start the cooldown.
        if (feedbackResult.idsList.isEmpty() && feedbackResult.text.isEmpty()) return

        // Keeps the feedback button disabled for feedbackButtonDelayMs
        val btnDelayJob = viewModelScope.launch(Dispatchers.Main) {
            _isFeedbackDisabled.set(true)
            _uiEvents.emit(PlayerUiEvent.FeedbackButtonDisable)
            delay(feedbackButtonDelayMs)
            _uiEvents.emit(PlayerUiEvent.FeedbackButtonEnable)
            _isFeedbackDisabled.set(false)
        }

        // The send runs on IO alongside the cooldown job. The callback passed to feedbackSendSync
        // raises the disabled flag again.
        viewModelScope.launch {
            try {
                // A null result (no tracker) or a true result leaves the cooldown running. Only
                // false ends it early.
                val result = getTrackerForLegacyIntegration()?.feedbackSendSync(
                    feedbackResult,
                    { _isFeedbackDisabled.set(true) }
                )
                // A failed send re-enables the button without waiting for the delay
                if (result == false) {
                    btnDelayJob.cancel()
                    withContext(Dispatchers.Main) {
                        _uiEvents.emit(PlayerUiEvent.FeedbackButtonEnable)
                    }
                    _isFeedbackDisabled.set(false)
                }
            } catch (e: Exception) {
                Loggi.e("Valvoro_ViewModel", e.toString())
            }
        }
    }

    /**
     * Both blackout events are emitted from the IO scope. Collectors decide themselves where to
     * handle them.
     */
    override fun onBlackoutStart(isNeedDefaultBlackoutMessage: Boolean) {
        viewModelScope.launch { _uiEvents.emit(PlayerUiEvent.BlackoutStart(isNeedDefaultBlackoutMessage)) }
    }

    override fun onBlackoutFinish(isNeedHideBlackoutMessage: Boolean) {
        viewModelScope.launch { _uiEvents.emit(PlayerUiEvent.BlackoutFinish(isNeedHideBlackoutMessage)) }
    }

    override fun onStreamPlayerEnabled() {
        Loggi.d("Valvoro_ViewModel", "VM_CompletionCallbacks, onStreamPlayerEnabled")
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

    /**
     * The listener notification is queued on Main, while the VOD age check and resumePlayback run
     * right away on the calling thread.
     */
    override fun onPlayClick() {
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onPlayClick()
        }
        checkVodProgramAvailability()
        resumePlayback()
    }

    /**
     * pausePlayback only records the live pause state; it does not pause the player. The listener
     * hears about the pause afterwards, on Main.
     */
    override fun onPauseClick() {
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

    /**
     * Does nothing unless VOD is enabled. Otherwise it records the live pause, pauses the player
     * for the list, asks the UI for the list and pauses the panel presenter.
     */
    override fun onRecordedBroadcastsClick() {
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
        // Live switches to Dvr at the program start with the catch-up pre-roll requested. Dvr
        // seeks within the same mode, Vod seeks to 0 and Idle is ignored. Live and Dvr return
        // quietly when there is no current program or its start time cannot be parsed.
        when (contentModeManager.currentMode) {
            is ContentMode.Live -> {
                val currentProgram = epgProvider?.currentProgram ?: return
                val timeMs = TimeUtils.iso8601ToUtcMillis(currentProgram.start_dt_iso8601) ?: return

                _needToShowCatchupPreRoll.set(true)
                catchUpPositionManager.setDvrPositionMs(timeMs)
                switchContentMode(ContentMode.Dvr(currentProgram))
            }

            is ContentMode.Dvr -> {
                val currentProgram = epgProvider?.currentProgram ?: return
                val timeMs = TimeUtils.iso8601ToUtcMillis(currentProgram.start_dt_iso8601) ?: return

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
        // The active date is recorded only on first play or ad. Clearing the flag makes players
        // created later receive false.
        userFrequencyManager?.addActiveDate(System.currentTimeMillis())
        _isFirstPlayOrAd.set(false)
    }
    override fun onTimeLineChanged(timestamp: Long, timeZoneCorrection: Long) {
        // Negative timestamps are dropped. Inside the coroutine nothing is emitted while there is
        // no player or its state is NULL.
        if (timestamp < 0) return
        viewModelScope.launch(Dispatchers.Main) {
            val currentState = valvoroTVPlayer?.state ?: VideoPlayer.State.NULL
            if (currentState == VideoPlayer.State.NULL) return@launch
            _currentTimestamp.emit(value = timestamp)
            externalListeners.valvoroTVPlayerListener.onTimelineChanged(timestamp)
            // For example, videoPlayer at 1_000_045_000 and a timeline of 1_000_000_000 give a
            // delay of 45_000. A timeline ahead of the player clamps the delay to 0.
            liveStreamDelayMs = max(0L, videoPlayer.currentTimestamp - timestamp)
            // The VOD age check and the DVR program-boundary check run only once the player has
            // left PREPARING.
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

        // The when is used as an expression, so it must cover every AdType. A new AdType value
        // will not compile here until it gets a message.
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
        _needToShowPreRoll.set(false)
    }

    override fun onTryToShowCatchupPreRoll() {
        _needToShowCatchupPreRoll.set(false)
    }

    /**
     * Reports the failing stream, then restarts with autoplay on the next stream while the
     * resolver still has any. Only when none remain is the error tracked. In Live mode it then
     * goes through processError; in other modes CatchupIsUnAvailable is shown. The player is
     * released in both cases.
     */
    override fun onMainVideoPlaybackError() {
        Loggi.e("Valvoro_ViewModel", "----- onMainVideoPlaybackError")
        // While a config reload is running, the player is being torn down on purpose, so its
        // errors are not acted on.
        if (_isConfigLoading.get()) {
            Loggi.w("Valvoro_ViewModel", "Playback error ignored: config is loading")
            return
        }

        val actualStream = getActualStream()
        actualStream?.reportCurrentStreamError()
        if (actualStream?.hasStreams() == true) {
            restartPlayer(isAutoPlay = true, shouldTrackContentStartOnStart = true)
            return
        }

        val errorCode = IdHelper.generateErrorCode()
        val errorId = ErrorId.LS
        val errorTitle = StringUtils.createErrorTitle(errorId)
        valvoroTVPlayer?.trackMainContentError(
            message = errorTitle,
            individualErrorCode = errorCode,
            errorId = errorId
        )
        when (contentModeManager.currentMode) {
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

    /**
     * Each setter replaces externalListeners with a copy. Most listeners are read when an event
     * happens, so they take effect at once. The ad events listener is also pushed to the current
     * player, because createPlayer only reads it when a player is built.
     */
    fun setExternalValvoroTVPlayerListener(listener: ValvoroTVPlayerListener) {
        externalListeners = externalListeners.copy(valvoroTVPlayerListener = listener)
    }

    fun setExternalBufferingPlayerListener(listener: OnBufferingPlayerListener?) {
        externalListeners = externalListeners.copy(bufferingPlayerListener = listener)
    }

    fun setExternalAdEventsListener(listener: AdEventsListener) {
        externalListeners = externalListeners.copy(adEventsListener = listener)
        valvoroTVPlayer?.setAdEventsListener(listener)
    }

    fun setExternalPlayerStateListener(listener: OnStateChangedListener?) {
        externalListeners = externalListeners.copy(playerStateListener = listener)
    }

    /**
     * A null argument restores the default listener, which emits AdClick UI events.
     */
    fun setExternalAdClickListener(adClickListener: AdClickListener?) {
        val ad = adClickListener ?: defaultAdClickListener
        externalListeners = externalListeners.copy(adClickListener = ad)
    }

    fun setExternalEpgListener(listener: EpgListener) {
        externalListeners = externalListeners.copy(epgListener = listener)
    }

    /**
     * A null argument restores the default handler, which shows the error dialog.
     */
    fun setExternalValvoroTVPlayerErrorHandler(
        tvPlayerErrorHandler: ValvoroTVPlayerErrorHandler?
    ) {
        val errorHandler = tvPlayerErrorHandler ?: valvoroTVPlayerErrorHandlerDefault
        externalListeners = externalListeners.copy(errorHandler = errorHandler)
    }

    /**
     * A null argument is replaced by ChromeCastStreamListener.Empty, so this listener field is not
     * left null by this setter.
     */
    fun setExternalChromeCastStreamListener(chromeCastStreamListener: ChromeCastStreamListener?) {
        val listener = chromeCastStreamListener ?: ChromeCastStreamListener.Empty
        externalListeners = externalListeners.copy(chromeCastStreamListener = listener)
    }

    /**
     * Set VASTViewOverlayProducer.
     *
     * @param producer factory to produce an instance of [VastViewOverlay].
     */
    fun setVastViewOverlayProducer(producer: () -> VastViewOverlay?) {
        externalListeners = externalListeners.copy(vastViewOverlayProducer = producer)
    }
    /**
     * Snapshot of the fragment's views plus the start time. createPlayer uses all five, and
     * onBufferingChanged uses the panel to show loading.
     */
    private data class FragmentViewParams(
        val liveStreamVideoPanel: LiveStreamControlsView,
        val adContainerViewGroup: ViewGroup,
        val tvisContainer: TvisContainerView,
        val videoContainer: PlayerView,
        val playerInitStartTime: Long
    )

    /**
     * Устанавливает слушатель событий выбора доступных типов качества видео.
     * Этот метод обновляет externalListeners, подставляя в них `listener`.
     *
     * @param listener Экземпляр интерфейса {@link OnFetchAvailableQualitiesListener},
     * который будет обрабатывать информацию о доступных типах качества.
     */
    fun setExternalOnFetchAvailableQualitiesListener(listener: OnFetchAvailableQualitiesListener?) {
        externalListeners = externalListeners.copy(fetchAvailableQualitiesListener = listener)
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
        // Replaces every listener at once and fills a null error handler or ad click listener with
        // the default, so after this call neither of those two is null.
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
        // The views are stored before the mode switch, because switchContentMode returns right
        // after setting the mode while they are null.
        this.pendingFragmentViewParams = FragmentViewParams(
            videoPanel,
            adContainerViewGroup,
            tvisContainer,
            videoContainer,
            playerInitStartTime
        )
        // The first call with views starts Live. Later calls, for example after the views are
        // recreated, replay whatever mode was set before.
        if (contentModeManager.currentMode is ContentMode.Idle) {
            switchContentMode(ContentMode.Live)
        } else {
            // Если получены View позже (например, при пересоздании Activity),
            // применяем текущий режим снова, чтобы UI обновился.
            switchContentMode(contentModeManager.currentMode)
        }
        // Runs on Main. If no player has been created yet, valvoroTVPlayer is null here and the
        // listener receives null.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onInitValvoroTVPlayer(valvoroTVPlayer)
        }
    }

    /**
     * Повторяет попытку настройки и запуска плеера, основываясь на текущем состоянии.
     */
    fun retryPlayerSetup() {
        // COMPLETE: an existing player has its ad slot aborted and is released and started again,
        // the buffering-timeout check is re-armed if configured, and then the current stream is
        // restarted or, with no streams left, the whole configuration is fetched again.
        // IN_PROGRESS: the config is reloaded from the last actual URL, or from the argument URL
        // when there is none.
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
                val actualStream = getActualStream()
                if (actualStream != null && actualStream.hasStreams()) {
                    restartPlayer(true, true)
                } else {
                    releasePlayer()
                    getConfiguration()
                }
            }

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
        // The progress bar is requested first. A missing player is created before starting, but if
        // the fragment views are not ready yet, createPlayer leaves valvoroTVPlayer null and
        // startPlayer's start call does nothing.
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
        }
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
        // startPlayer resets this flag on its next run, so it lasts for a single start only.
        this.isRestoring = isRestoring
    }

    /**
     * Обновляет размеры View плеера и ограничивает разрешение, если включено авто-кеппинг.
     */
    fun onPlayerViewSizeChanged(newViewHeight: Int, newViewWidth: Int) {
        // The size is stored even when auto-capping is off, so a player created later still gets
        // it. Note that the parameters come in the order height, then width.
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
        // With no player, or a state other than STARTED, PREPARED or PAUSED, this returns false.
        return valvoroTVPlayer?.getState()?.let {
            it == VideoPlayer.State.STARTED || it == VideoPlayer.State.PREPARED || it == VideoPlayer.State.PAUSED
        } ?: false
    }

    /**
     * Устанавливает состояние "скрыт" для плеера.
     */
    fun setPlayerHiddenState(isHidden: Boolean) {
        _isHidden.set(isHidden)
        valvoroTVPlayer?.setHiddenState(isHidden)
    }

    /**
     * Скрывает плеер для фонового воспроизведения, если это разрешено конфигурацией.
     */
    fun hidePlayerForBackground() {
        // The configuration flag decides inside the player whether playback continues while
        // hidden. Without a player nothing happens.
        valvoroTVPlayer?.let {
            it.hidePlayer(playerConfiguration.isPlayingInBackground)
        }
    }

    fun getCurrentProgram(): Program? {
        return _currentProgram.value
    }

    /**
     * Восстанавливает воспроизведение после того, как приложение вернулось на передний план, если это разрешено конфигурацией.
     */
    fun resumePlayerFromBackground() {
        // The hidden flag is cleared first, so the stored flag and the player agree before the
        // session resumes.
        setPlayerHiddenState(false)
        valvoroTVPlayer?.let {
            it.resumeFromBackground(playerConfiguration.isPlayingInBackground)
        }
    }

    fun setupConfiguration(arguments: Bundle?) {
        // A fresh configuration is filled by the mappers in this order from the same arguments. A
        // null Bundle is passed through to each mapper.
        val config = PlayerConfiguration.createConfiguration().apply {
            ConfigurationMapper.initDeviceType(arguments, this)
            ConfigurationMapper.initPlayerControls(arguments, this)
            ConfigurationMapper.initOptionalPlayerBehaviour(arguments, this)
            ConfigurationMapper.initAdConfiguration(arguments, this)
            ConfigurationMapper.initTrackingConfiguration(arguments, this)

        }
        playerConfiguration = config
        // vlightTokenFromArgs stays null when there are no arguments. getConfiguration then starts
        // no reserve-flag loop unless the token still decodes.
        rawInitialConfigUrlFromArgs = arguments?.getString("arg_remote_config_url", "") ?: ""
        vlightTokenFromArgs = arguments?.getString("access_token", "")
        // Retrofit is built only after playerConfiguration is assigned, because setupRetrofit
        // reads its timeouts.
        retrofit = setupRetrofit()
        videoPlayer.setUserAgent(playerConfiguration.userAgent)
        videoPlayer.setTunnelingEnabled(playerConfiguration.isTunnelingEnabled)
        // Режим использования рендереров-расширений
        videoPlayer.setExtensionRendererMode(arguments?.getInt("arg_extension_renderer_mode", 0))
        isPlayAfterInit = arguments?.getBoolean("is_play_after_init", true) ?: true
    }
    /**
     * Загружает актуальную конфигурацию плеера
     */
    fun getConfiguration() {
        // Loading is posted before the job starts, so the UI reacts at once. Any earlier setup or
        // config-load job is cancelled, so only the newest request goes on to load a config.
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

            // A switch request without a URL is turned into the argument URL by
            // getActualUrlConfigFromVLight.
            val fetchVLightBeatResult = getActualUrlConfigFromVLight(decodedVLightToken)
            // Покуда fetchVLightBeatResult вернул актуальный конфиг - в смысле пришёл ответ (с зависимостью от результата флага)
            // или не пришёл вообще, но можно взять из аргументов дефолтный,
            // - тогда получим конфиг внутренним методом
            val urlToFetch = fetchVLightBeatResult.url ?: rawInitialConfigUrlFromArgs

            // Stored so retryPlayerSetup can reload from it and the reserve-flag loop can detect a
            // real change.
            currentActualConfigUrl = urlToFetch
            // getConfigurationFromUrl launches its own job and returns at once, so the
            // reserve-flag loop below starts without waiting for the config to be parsed.
            getConfigurationFromUrl(urlToFetch)
            // No decoded token means no reserve-flag loop; the previous loop is still cancelled.
            setupReserveFlagJob(decodedVLightToken)
        }
    }

    fun pipModeChanged(isPip: Boolean) {
        val isNowInPiP = isPip
        _isPictureInPicture.set(isNowInPiP)
        trackerManager.setPipMode(isNowInPiP)
        valvoroTVPlayer?.let { player ->
            player.setIsInPictureOnPicture(isNowInPiP)

            // Entering picture-in-picture while an advert plays skips straight to content. Leaving
            // it, or any non-advert content, only updates the flags and the tracker.
            val needSkipAd = isNowInPiP && player.contentType is VideoPlayer.ContentType.ADVERT

            if (needSkipAd) {
                player.skipAdToContent()
            }
        }
    }

    fun userSelectedNewQuality(quality: Quality) {
        val player = valvoroTVPlayer ?: return
        // The choice is saved only when the player accepts it. startPlayer reads the saved value
        // back on every start.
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
        // Setting Idle first means getActualStream reads live data and mode-dependent checks see
        // Idle while the player is released.
        contentModeManager.setMode(ContentMode.Idle)
        releasePlayer()
    }

    /**
     * Запоминает состояние лайва на момент паузы
     */
    private fun pausePlayback() {
        val currentMode = contentModeManager.currentMode
        // Only Live records a pause. For example, a position of 1_000_045_000 with a delay of
        // 45_000 stores a real-world pause time of 1_000_000_000.
        if (currentMode is ContentMode.Live) {
            val currentPosition = videoPlayer.currentTimestamp
            livePauseState = LivePauseState(
                liveStreamPauseTimestampMs = currentPosition,
                realWorldPauseTimestampMs = currentPosition - liveStreamDelayMs,
                liveOffsetAtPauseMs = videoPlayer.liveOffset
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
            // Real time elapsed since the pause. For example, a timestamp of 1_000_150_000 now,
            // against a stored 1_000_000_000, gives 150_000 ms.
            val realWorldElapsedTimeMs = currentTimestamp - currentLivePauseState.realWorldPauseTimestampMs

            val dvrFromPauseTimeoutSec = playerConfiguration.dvrFromPauseTimeoutSec
            // For example, a timeout of 120 s with 150_000 ms elapsed gives 150_000 > 120_000, so
            // with DVR enabled playback resumes in Dvr at the paused stream position rather than
            // at live.
            val shouldForceStartNewEpgEvent =
                dvrFromPauseTimeoutSec != null
                    && isDvrEnabled()
                    && realWorldElapsedTimeMs > dvrFromPauseTimeoutSec * 1000

            if (shouldForceStartNewEpgEvent) {
                catchUpPositionManager.setDvrPositionMs(currentLivePauseState.liveStreamPauseTimestampMs)
                clearLivePauseState()
                val currentProgram = epgProvider?.currentProgram
                // Without a current program the pause state is already cleared, and the code falls
                // through to an ordinary resume of the player.
                if (currentProgram != null) {
                    switchContentMode(ContentMode.Dvr(currentProgram))
                    return
                }
            } else {
                // Estimates where the playhead would fall in the live window: offset at pause plus
                // elapsed time minus buffered time. For example, 10_000 + 150_000 - 20_000 =
                // 140_000. Against a 120_000 window, 140_000 > 115_000, so playback restarts from
                // live instead of resuming. A window of 0 or less skips the estimate.
                val liveWindowDuration = videoPlayer.liveWindowDuration
                if (liveWindowDuration > 0) {
                    val playheadAtResume =
                        (currentLivePauseState.liveOffsetAtPauseMs + realWorldElapsedTimeMs -
                            videoPlayer.totalBufferedDuration)

                    if (playheadAtResume > liveWindowDuration - 5000) {
                        shouldCreateAndStartNewPlayerFromLive = true
                    }
                }
            }
        }

        // Cleared on every path, so a second resume does not apply the same pause again.
        clearLivePauseState()
        val player = valvoroTVPlayer
        if (player != null) {
            if (shouldCreateAndStartNewPlayerFromLive) {
                // Starts the existing player again on the current stream and tracks the content
                // start.
                startPlayer(autoPlayback = true, shouldTrackContentStartOnStart = true)
            } else {
                player.resumeSession()
            }
        } else {
            // With no player, a new one is created and started with autoplay. createPlayer shows
            // an error dialog instead if no views are available.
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
     * Background checkers and pending requests are stopped before the player is released last.
     * viewModelScope itself stays alive: only onCleared cancels it, so calls made after release
     * can still build a new player.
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
        // Connect and read timeouts come from the configuration, so setupConfiguration must assign
        // it before calling this.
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
        // The previous loop is cancelled even when the new token is null, so a failed decode
        // leaves no loop running.
        cancelReserveFlagCheckerJob()
        if (decodedVLightToken == null) return
        reserveFlagCheckerJob = viewModelScope.launch {
            while (isActive) {
                // Each round waits INTERVAL_RESERVE_FLAG_CHECK before asking VLight, so the first
                // check comes one interval after the config request.
                delay(INTERVAL_RESERVE_FLAG_CHECK)
                if (!isActive) return@launch

                val fetchVLightBeatResult = getActualUrlConfigFromVLight(decodedVLightToken)
                val newUrlToFetch = fetchVLightBeatResult.url

                // Если переключаться не нужно, URL нет или он не отличается от текущего — ничего не делаем, ждём след цикла
                if (fetchVLightBeatResult.needToSwitch && newUrlToFetch != null && currentActualConfigUrl != newUrlToFetch) {
                    // Stored before the URL is applied, so the next round sees it as current and
                    // does not reapply the same URL.
                    currentActualConfigUrl = newUrlToFetch

                    // The reload runs on Main. It releases the player and loads the config again
                    // while the loop keeps running.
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
        // Logging happens at once, while the listener and the error handler run later on Main. The
        // listener always receives the same fixed message text, whatever the errorId.
        Loggi.e(
            TAG,
            "VM_CompletionCallbacks processError, errorId = $errorId, individualErrorCode = $individualErrorCode"
        )

        val errorCodeEnum = errorId.extractErrorCode()

        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.valvoroTVPlayerListener.onErrorValvoroTVPlayer("Live Stream Info ErrorType", errorCodeEnum)
            externalListeners.errorHandler?.handleError(errorId, individualErrorCode)
        }
    }

    /**
     * The two feature-reject ids map to REMOTE_CONFIG and the two network ids map to NETWORK.
     * Every other id, and null, maps to LIVE_STREAM.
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

    /**
     * When VLight asks to switch but gives no URL, the argument URL is used with needToSwitch
     * true. For example, (null, true) becomes (rawInitialConfigUrlFromArgs, true), while (null,
     * false) is returned unchanged and the callers fall back by themselves.
     */
    private suspend fun getActualUrlConfigFromVLight(vLightConfig: VLightConfig?): VLightUtils.FetchVLightBeatResult {
        val result = VLightUtils.getActualUrl(vLightConfig)
        val needSwitch = result.url == null && result.needToSwitch
        return if (needSwitch) {
            VLightUtils.FetchVLightBeatResult(rawInitialConfigUrlFromArgs, true)
        } else {
            result
        }
    }

    private fun setupCookieHandler() {
        if (CookieHandler.getDefault() != DefaultValues.DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DefaultValues.DEFAULT_COOKIE_MANAGER)
        }
    }
    private fun getConfigurationFromUrl(rawRemoteConfigUrl: String) {
        // Loading and the loading flag are set again here, because the reserve-flag and retry
        // paths call this without going through getConfiguration.
        _state.value = ViewModelState.Loading
        _isConfigLoading.set(true)
        // The job is assigned without cancelling an earlier configLoadJob first; only
        // cancelPlayerSetupFullJob cancels it.
        configLoadJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // The session id and the PR value are regenerated before the URL is resolved, so
                // each config load resolves its mustache values afresh.
                MustacheUtils.regenerateSessionId()
                MustacheUtils.regeneratePR()

                val confUrl = apiMustacheResolver.createValidUrl(rawRemoteConfigUrl)
                // The URL with the SDK version appended is tried first. Any result other than
                // Finish retries once with the plain resolved URL, and whichever URL was used last
                // is passed to applyRemoteConfig.
                val confUrlWithSDK = UrlModifier.addSdkVersionToUrl(confUrl)
                var actualConfigUrl = confUrlWithSDK
                var finishResult = configParser.parse(actualConfigUrl, apiMustacheResolver)
                // Retry with the url that has no SDK version appended
                if (finishResult !is ConfigParser.ParserResult.Finish) {
                    actualConfigUrl = confUrl
                    finishResult = configParser.parse(actualConfigUrl, apiMustacheResolver)
                }

                // Cleared as soon as parsing ends, before the result is handled or applied.
                _isConfigLoading.set(false)
                when (finishResult) {
                    is ConfigParser.ParserResult.IncorrectUrlError -> {
                        processError(ErrorId.API0IU, null)
                    }
                    is ConfigParser.ParserResult.ParserError -> {
                        processError(ErrorId.API0DE, null)
                    }
                    is ConfigParser.ParserResult.NetworkError -> {
                        processError(ErrorId.API0NW, null)
                    }
                    is ConfigParser.ParserResult.Finish -> {
                        val remoteConfig = finishResult.config.result?.config
                        // A Finish that carries no config body is reported in the same way as a
                        // parser error.
                        if (remoteConfig == null) {
                            processError(ErrorId.API0DE, null)
                        }
                        remoteConfig?.let { config ->
                            withContext(Dispatchers.Main) {
                                // The config is applied on Main together with the URL that
                                // produced it.
                                applyRemoteConfig(viewModelScope, config, actualConfigUrl, remoteConfig)
                            }
                        }
                    }
                }
            } catch (ce: CancellationException) {
                // Cancellation only logs, so a request replaced by a newer one shows no error
                // dialog.
                Loggi.e("CANCELLED_INIT", ce)
            } catch (ex: Exception) {
                // Any other exception is reported with the same error id as a network failure.
                _isConfigLoading.set(false)
                Loggi.e("GET_REMOTE_CONFIG_ERROR ", ex)
                processError(ErrorId.API0NW, null)
            } finally {
                _isConfigLoading.set(false)
            }
        }
    }

    private fun setupForceCappingCheckerJob(
        forcedCappingConfigUrl: String?,
        reloadMsec: Long
    ) {
        cancelForceCappingCheckerJob()
        // A null URL returns after cancelling, so no forced-capping loop remains.
        forcedCappingConfigUrl ?: return
        forceCappingCheckerJob = viewModelScope.launch {
            checkForceCapping(
                forcedCappingConfigUrl,
                reloadMsec,
                this@ValvoroTVPlayerViewModel
            )
        }
    }

    internal fun setupBufferingTimeoutChecker(timeout: Int) {
        cancelBufferingTimeoutCheckerJob()
        // Polls once per second. Time is measured from launch, not from entering PREPARING. For
        // example, with a timeout of 10_000, a player still PREPARING or NULL after 10 s posts
        // BufferingTimeout once; when it later reaches STARTED or plays an advert, BufferingResume
        // is posted and the loop ends. Playing before the timeout ends the loop silently.
        bufferingTimeoutCheckerJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            var isTimeOut = false
            while (isActive) {
                if (valvoroTVPlayer?.state != VideoPlayer.State.PREPARING
                    && valvoroTVPlayer?.state != VideoPlayer.State.NULL
                ) {
                    // Other states such as PAUSED keep the loop polling without checking the
                    // timeout.
                    if (valvoroTVPlayer?.state is VideoPlayer.State.STARTED ||
                            valvoroTVPlayer?.contentType is VideoPlayer.ContentType.ADVERT
                    ) {
                        if (isTimeOut) {
                            _state.value = ViewModelState.BufferingResume
                        }
                        break
                    }
                    delay(1000)
                } else {
                    if (!isTimeOut && System.currentTimeMillis() > startTime + timeout) {
                        isTimeOut = true
                        _state.value = ViewModelState.BufferingTimeout
                    }
                    delay(1000)
                }
            }
        }
    }

    /**
     * Both providers are dropped, so nothing that depends on them keeps running after release.
     */
    private fun cancelActiveCalls() {
        cancelActiveLiveStreamInfoProviderCall()
        cancelActiveOrbitInfoProviderCall()
    }
    private fun cancelActiveLiveStreamInfoProviderCall() {
        currentStreamInfoProvider?.cancelActiveCall()
        currentStreamInfoProvider = null
    }

    private fun cancelActiveOrbitInfoProviderCall() {
        currentOrbitInfoProvider = null
    }

    /**
     * These cancel helpers are idempotent: with no job stored they only write null again.
     */
    private fun cancelBufferingTimeoutCheckerJob() {
        bufferingTimeoutCheckerJob?.cancel()
        bufferingTimeoutCheckerJob = null
    }

    internal fun cancelBeforeForceCappingCheckJob() {
        beforeForceCappingCheckJob?.cancel()
        beforeForceCappingCheckJob = null
    }

    private fun cancelForceCappingCheckerJob() {
        forceCappingCheckerJob?.cancel()
        forceCappingCheckerJob = null
    }

    private fun cancelReserveFlagCheckerJob() {
        reserveFlagCheckerJob?.cancel()
        reserveFlagCheckerJob = null
    }

    /**
     * Cancelling both covers a reload at either stage, whether VLight is still being queried or
     * the config is being parsed.
     */
    private fun cancelPlayerSetupFullJob() {
        playerSetupFullJob?.cancel()
        playerSetupFullJob = null
        configLoadJob?.cancel()
        configLoadJob = null
    }

    private fun releasePlayer() {
        // The shared videoPlayer is marked as NULL content and state first, so the timeline and
        // buffering-timeout checks stop seeing playback. Then the player and presenter are stopped
        // and dropped. Calling this with nothing held only resets that state.
        videoPlayer.setState(VideoPlayer.ContentType.NULL(VideoPlayer.State.NULL))
        valvoroTVPlayer?.stop()
        valvoroTVPlayer = null
        videoPanelPresenter?.release()
        videoPanelPresenter = null
    }

    private suspend fun updateSocdem(isStart: Boolean) {
        val playerConfiguration = getPlayerConfiguration()
        val socdemConfig = playerConfiguration.socdem

        // Skipped unless both the socdem API URL and the token are non-empty.
        if (!socdemConfig.apiUrl.isNullOrEmpty() && !socdemConfig.token.isNullOrEmpty()) {
            SocdemProvider.updateSocdemData(
                applicationContext = applicationContext,
                socdemConfig = socdemConfig,
                currentApiUrl = socdemConfig.apiUrl,
                isStart = isStart,
                retrofit = retrofit,
                apiMustacheResolver = apiMustacheResolver,
                epgId = getPlayerConfiguration().epgId,
                valvoroStatisticTracker = getTrackerForLegacyIntegration()
            )
        }
    }

    /**
     * Any previous player and panel presenter are released first, so only one
     * ModernValvoroTVPlayer and one VideoPanelPresenter pair is held at a time.
     */
    private fun createPlayer() {
        if (valvoroTVPlayer != null || videoPanelPresenter != null) {
            releasePlayer()
        }

        // Without fragment views no player is built: an error dialog is requested and
        // valvoroTVPlayer stays null, which callers have to tolerate.
        val fragmentViewParams = pendingFragmentViewParams ?: run {
            val individualErrorCode = IdHelper.generateErrorCode()

            viewModelScope.launch {
                _uiEvents.emit(
                    PlayerUiEvent.ShowErrorDialog(
                        errorId = ErrorId.LS,
                        individualErrorCode = individualErrorCode,
                        isCloseActivityWhenNegative = getPlayerConfiguration().isCloseActivityWhenNegative
                    )
                )
            }

            return
        }

        val adPlayerSettings = AdPlayerSettings(
            adLoadOnQuartile = getPlayerConfiguration().adLoadOnQuartile,
            midrollSlotDurationBehaviour = getPlayerConfiguration().midrollSlotDurationBehaviour,
            onAdClickedAction = { adClickUrl ->
                externalListeners.adClickListener?.onAdClicked(adClickUrl)
            },
            isUseMultiVast = getPlayerConfiguration().isUseMultiVast
        )

        // The presenter shares the videoPlayer and viewModelScope, and is stored at once so
        // releasePlayer can find it.
        val videoPanelPresenterLocal = VideoPanelPresenter(
            mVideoPanel = fragmentViewParams.liveStreamVideoPanel,
            mVideoPlayer = videoPlayer,
            logger = Loggi,
            coroutineScope = viewModelScope
        ).also { videoPanelPresenter = it }

        // The first-play flags, the picture-in-picture flag, the ad events listener and the
        // overlay producer are copied at creation time. Later changes reach this player only where
        // a separate setter pushes them.
        val valvoroTVPlayerLocal = ModernValvoroTVPlayer(
            context = applicationContext,
            videoPlayer = videoPlayer,
            videoPanel = fragmentViewParams.liveStreamVideoPanel,
            adContainerViewGroup = fragmentViewParams.adContainerViewGroup,
            tvisContainer = fragmentViewParams.tvisContainer,
            videoContainer = fragmentViewParams.videoContainer,
            completionCallbacksListener = this,
            adEventsListener = externalListeners.adEventsListener,
            isInPictureInPicture = _isPictureInPicture.get(),
            isFirstPlayOrAd = _isFirstPlayOrAd.get(),
            isFirstPlayMainContent = _isFirstPlayMainContent.get(),
            adPlayerSettings = adPlayerSettings,
            playerConfiguration = getPlayerConfiguration(),
            valvoroStatisticTracker = getTrackerForLegacyIntegration(),
            summaryPrerollTimeMsec = fragmentViewParams.playerInitStartTime,
            vastViewOverlayProducer = externalListeners.vastViewOverlayProducer,
            preferencesHelper = preferencesHelper,
            contentModeManager = contentModeManager,
            catchUpPositionManager = catchUpPositionManager,
            videoPanelPresenter = videoPanelPresenterLocal,
            userFrequencyManager = userFrequencyManager,
            valvoroTvApiCallbacks = contentSwitcher,
            playerCallbacks = videoPlayer
        ).also { valvoroTVPlayer = it }

        // cappings
        if (getPlayerConfiguration().isAutoCappingEnabled) {
            // Auto-capping uses the last stored view size, forced capping uses the configured
            // bitrate, and aesthete capping is skipped on TV players.
            valvoroTVPlayerLocal.setMaxResolution(viewHeight, viewWidth)
        }

        if (getPlayerConfiguration().isForcedCappingEnabled) {
            valvoroTVPlayerLocal.setForceCappingBitrate(
                getPlayerConfiguration().forcedCappingMaxBitrateBps
            )
        }

        if (getPlayerConfiguration().isAestheteCappingEnabled && !getPlayerConfiguration().isTvPlayer) {
            valvoroTVPlayerLocal.setAestheteCappingBitrate(
                getPlayerConfiguration().aestheteCappingMaxBitrateBps
            )
        }

        valvoroTVPlayerLocal.setAutoCappingIsEnabled(
            getPlayerConfiguration().isAutoCappingEnabled
        )

        valvoroTVPlayerLocal.setDisplay(fragmentViewParams.videoContainer)

        // The listener is attached only if one was set before the player was created.
        onChromeCastStateChangedListener?.let { valvoroTVPlayerLocal.setOnChromeCastStateAvailableListener(it) }
    }

    /**
     * Suspends through the orbit lookup and then the whole stream-info collection. When
     * setUpCurrentOrbit yields null, nothing further happens.
     */
    private suspend fun fetchOrbitAndStreamInfo(shouldTrackContentStartOnStart: Boolean = false) {
        currentOrbitInfoProvider = OrbitInfoProvider(
            retrofit = retrofit,
            playerConfiguration = getPlayerConfiguration(),
            secondaryApiErrorListener = secondaryApiErrorListener,
        )
        currentOrbitInfoProvider
            ?.setUpCurrentOrbit()
            ?.also { currentOrbitInfoResult ->
                sendSelectedOrbit(currentOrbitInfoResult.orbitInfo)
                collectStreamData(
                    liveStreamApiDataSource = currentOrbitInfoResult.liveStreamApiDataSource,
                    orbitTrackingData = currentOrbitInfoResult.orbitTrackingData,
                    shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
                )
            }
    }
    private fun sendSelectedOrbit(orbitInfo: OrbitInfo) {
        Loggi.d("SELECTED_TIMEZONE_VM", "selected orbit is: $orbitInfo")
        // An epgId of -1 is not sent to the tracker, but the listener still hears about the orbit.
        if (orbitInfo.epgId != -1) {
            trackEpgIdUpdate(orbitInfo.epgId.toString())
        }
        externalListeners.valvoroTVPlayerListener.onOrbitChanged(orbitInfo)
    }

    private suspend fun collectStreamData(
        liveStreamApiDataSource: LiveStreamApiDataSource,
        orbitTrackingData: OrbitTrackingData,
        shouldTrackContentStartOnStart:Boolean = false
    ) {
        // The EPG provider is created only once, so a later orbit with a different EPG URL keeps
        // the existing provider.
        initEpgProvider(liveStreamApiDataSource.epgUrl)
        trackEpgProviderUpdate(epgProvider)
        trackOrbitDataUpdate(orbitTrackingData = orbitTrackingData)

        playerConfiguration.customCdnDomain?.let {
            apiMustacheResolver.setCustomCdnDomain(it)
        }

        // The orbit provider is dropped once its result is used. A new StreamInfoProvider is built
        // for each orbit result.
        currentOrbitInfoProvider = null
        orbitDependentlyDataSource = OrbitDependentlyDataSourceMapper.map(liveStreamApiDataSource)
        currentStreamInfoProvider = StreamInfoProvider(
            retrofit,
            liveStreamApiDataSource,
            apiMustacheResolver,
            playerConfiguration.valvoroTeleportConfiguration
        )

        // This call suspends for as long as the stream-info flow keeps emitting.
        requestLiveStreamInfo(shouldTrackContentStartOnStart)
    }

    private fun startPlayer(autoPlayback: Boolean,shouldTrackContentStartOnStart:Boolean = false) {
        // Every start rebuilds the DRM info and clears the restore flag before picking the stream
        // for the current mode.
        initDrmInfo()
        isRestoring = false
        val streamToPlay: SourceInfo
        try {
            // A null actual stream is reported with ErrorId.API1EM and an exhausted URL queue with
            // ErrorId.LS. Both return before anything is started.
            streamToPlay = getActualStream()?.streamToPlay
                ?: throw IllegalArgumentException("No stream data")
        } catch (e: EmptyUrlsQueueException) {
            processError(ErrorId.LS, null)
            return
        } catch (e: IllegalArgumentException) {
            processError(ErrorId.API1EM, null)
            return
        }
        val source = PlayerDataSourceMapper.mapDataToLivePlayerDataSource(
            streamToPlay = streamToPlay,
            drmInfo = drmInfo,
            playerConfiguration = playerConfiguration,
            autoPlayback = autoPlayback,
            geoInfo = geoInfo,
            orbitDependentlyDataSource = orbitDependentlyDataSource,
            secondaryApiErrorListener = secondaryApiErrorListener,
            needToShowPreRoll = _needToShowPreRoll.get(),
            needToShowCatchupPreRoll = _needToShowCatchupPreRoll.get()
        )
        // Only the query part of the stream URL goes to the tracker, and it is null when the URL
        // has none.
        trackStreamPathParamsUpdate(Uri.parse(streamToPlay.stream.url).query)

        // The saved quality is applied before start, so a quality chosen earlier carries over to
        // each new start.
        valvoroTVPlayer?.selectedQuality = QualityUtils.getFromSharedPreferences()
        valvoroTVPlayer?.start(
            playerDataSource = source,
            isPlayerHidden = _isHidden.get(),
            epgProvider = epgProvider,
            shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
        )
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.HideValvoroWelcomeMessage)
        }
    }

    private fun initDrmInfo() {
        // DRM info is kept only when the current stream needs it; otherwise it is reset to null.
        getActualStream()?.let {
            if (it.isNeedDrmInfo()) {
                generateDrmInfo()
                return
            }
        }
        drmInfo = null
    }

    private fun generateDrmInfo() {
        try {
            // The license URL comes from apiSecureUrl, with no extra request headers and a single
            // session.
            drmInfo = DrmInfo(
                scheme = DrmUtils.DrmScheme.WIDEVINE.schemeName,
                url = playerConfiguration.apiSecureUrl,
                requestHeaders = emptyArray(),
                multiSession = false
            )
        } catch (e: UnsupportedDrmException) {
            e.printStackTrace()
        }
    }

    private suspend fun requestLiveStreamInfo(shouldTrackContentStartOnStart:Boolean = false) {
        // The balancer id is passed only in Vod mode. In every other mode it is null.
        currentStreamInfoProvider?.requestLiveStreamInfo(
            contentMode = contentModeManager.currentMode,
            // A balancer is only passed for VOD content
            balancerId = (contentModeManager.currentMode as? ContentMode.Vod)?.program?.vod?.balancer
        )?.collect { result ->
            when (result) {
                is LiveStreamResult.Error -> {
                    // In Live mode an error drops the provider, so later requestLiveStreamInfo
                    // calls do nothing until collectStreamData builds a new one.
                    if (contentModeManager.currentMode is ContentMode.Live) {
                        currentStreamInfoProvider = null
                    }
                    val errorCode = IdHelper.generateErrorCode()
                    trackMainContentPlaybackError(
                        StringUtils.createErrorTitle(result.error),
                        StreamException("Stream balancer config fetch error"),
                        errorCode,
                        result.error
                    )
                    processError(result.error, errorCode)
                }
                is LiveStreamResult.Loading -> Unit
                is LiveStreamResult.Success -> {
                    // Dvr and Vod produce null geo info when the response has no data for that
                    // mode. Idle and Live both use the live data.
                    geoInfo = when(contentModeManager.currentMode) {
                        is ContentMode.Dvr -> result.data.dvr?.let { GeoInfoMapper.mapToGeoInfo(it) }
                        is ContentMode.Idle -> GeoInfoMapper.mapToGeoInfo(result.data.live)
                        is ContentMode.Live -> GeoInfoMapper.mapToGeoInfo(result.data.live)
                        is ContentMode.Vod -> result.data.vod?.let { GeoInfoMapper.mapToGeoInfo(it) }
                    }

                    // The resolver is created once and updated afterwards, so URL queues already
                    // used up elsewhere stay in it.
                    if (liveStreamInfoResolver == null) {
                        liveStreamInfoResolver = LiveStreamInfoResolver(
                            liveStreamInfo = result.data,
                            srcOrder = playerConfiguration.srcOrder,
                            initialBitrate = playerConfiguration.initialBitrate
                        )
                    } else {
                        liveStreamInfoResolver?.updateWith(
                            newLiveStreamInfo = result.data
                        )
                    }
                    // Every Success calls startPlayer, so each later emission of the flow starts
                    // the player again with the updated data.
                    startPlayer(!isRestoring && isPlayAfterInit,shouldTrackContentStartOnStart)
                }
                is LiveStreamResult.SecondaryApiParseResponseError -> {
                    secondaryApiErrorListener.onParseResponseError(
                        apiUrl = result.apiUrl,
                        t = result.e
                    )
                }
                is LiveStreamResult.SecondaryApiRequestHttpError -> {
                    secondaryApiErrorListener.onRequestHttpErrorCode(
                        httpErrorCode = result.httpErrorCode,
                        apiUrl = result.apiUrl,
                        t = result.e
                    )
                }
            }
        }
    }

    private suspend fun initEpgProvider(epgUrl: String?) {
        // Only the first non-null URL creates a provider. Later calls keep the existing one even
        // if their URL differs.
        if (epgProvider != null) return
        if (epgUrl == null) return

        val epgApiListener = object : EpgApiListener {
            override fun onEpgApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String, e: Throwable?) {
                secondaryApiErrorListener.onRequestHttpErrorCode(httpErrorCode, apiUrl, e)
            }

            override fun onEpgApiParseResponseError(apiUrl: String, e: Throwable?) {
                secondaryApiErrorListener.onParseResponseError(apiUrl, e)
            }
        }
        val internalEpgListener = object : InternalEpgListener {
            override fun newProgramStarted(program: Program) {
                // Program starts from the EPG change the current program only in Live mode. Dvr
                // and Vod track their program from the timeline instead.
                if (contentModeManager.currentMode is ContentMode.Live) {
                    // Для livestream обновляем currentProgram, если плеер не на паузе
                    if (valvoroTVPlayer?.state != VideoPlayer.State.PAUSED) {
                        _currentProgram.value = program
                    }
                    processNewProgramStart(program, false)
                }
                // With VOD enabled, each new program refreshes the VOD list and notifies the UI.
                if (playerConfiguration.isVodEnabled) {
                    vodPrograms = getVodPrograms()
                    viewModelScope.launch {
                        loadVodProgramsOnStart()
                    }
                }
            }

            override fun onTvisUrlChanged() {
                valvoroTVPlayer?.let { player ->
                    val state = player.state
                    // The Tvis service is restarted only while the player is active, meaning
                    // neither NULL nor STOPPED.
                    if (state != VideoPlayer.State.NULL && state != VideoPlayer.State.STOPPED) {
                        player.startTvisServiceIfNeed()
                    }
                }
            }

            override fun onProgramsUpdate(programs: List<Program>, isProgramListChanged: Boolean) {
                if (playerConfiguration.isVodEnabled) {
                    vodPrograms = getVodPrograms()
                    viewModelScope.launch {
                        refreshVodPrograms()
                    }
                }
                epgProvider?.currentProgram?.let { currentProgram ->
                    // Для livestream просто обновляем currentProgram
                    if (contentModeManager.currentMode == ContentMode.Live) {
                        _currentProgram.value = currentProgram
                    }
                }
                // The program list is pushed to the UI only when the EPG reports that it changed.
                if (isProgramListChanged) {
                    viewModelScope.launch(Dispatchers.Main) {
                        applyProgramsUpdate(programs)
                    }
                }
            }
        }
        val provider = EpgProvider(
            epgInitialData = EpgInitialData(
                epgUrl,
                playerConfiguration.epgApiRequestRepeatSec,
                playerConfiguration.epgRefreshRepeatSec,
            ),
            epgListener = internalEpgListener,
            epgApiListener = epgApiListener,
            retrofit = retrofit,
        )
        epgProvider = provider
        // The first request runs before the repeating request loop is started.
        provider.firstOnceRequest()
        epgProvider?.startEpgApiRequestLoop()
    }

    private fun releaseEpgProvider() {
        epgProvider?.releaseEpgProvider()
        epgProvider = null
    }

    /**
     * Полный перезапуск: плеер освобождается, а конфигурация заново загружается по Remote Config URL.
     */
    private fun reInitializePlayerFromRemoteConfig(rawRemoteConfigUrl: String) {
        // The flag is set first, so errors from the player being torn down are ignored. Streams
        // are cleared so no old URL is reused, and the whitelist checker is stopped.
        _isConfigLoading.set(true)
        liveStreamInfoResolver?.clearLiveStreams()
        valvoroTVPlayer?.abortAdSlot()
        valvoroTVPlayer?.cancel()
        releasePlayer()
        whiteListChecker.stop()
        getConfigurationFromUrl(rawRemoteConfigUrl)
    }

    internal fun initTracking(configUrl: String, playerConfiguration: PlayerConfiguration, userFrequencyManager: UserFrequencyManager?) {
        trackerManager.initialize(playerConfiguration, userFrequencyManager)
        trackerManager.setSdkConfigUrl(configUrl)
        trackerManager.setRuid(playerConfiguration.ruid)
        // The configured epgId is sent first. A later orbit with a valid epgId replaces it through
        // sendSelectedOrbit.
        trackEpgIdUpdate(playerConfiguration.epgId)
        (playerConfiguration.googleAdId ?: GaidProvider.getGaid())?.let { trackerManager.setGoogleAdId(it) }
    }

    internal fun initFeatureCheck(playerConfiguration: PlayerConfiguration) {
        featureCheckerManager.setTrackerManager(trackerManager)
        featureCheckerManager.start(
            playerConfiguration.featureCheckerUrl,
            playerConfiguration.featureCheckerUrlRequestPeriodSec,
        )
    }

    internal fun initInternetRestrictionWhiteListCheck(playerConfiguration: PlayerConfiguration) {
        val whiteListData: InternetRestrictionWhiteList = playerConfiguration.internetRestrictionWhiteList
        // An unconfigured whitelist stops any running checker. Otherwise each status change sets
        // the tracker's whitelist flag.
        if (!whiteListData.isConfigured) {
            whiteListChecker.stop()
            return
        }
        whiteListChecker.start(whiteListData) { isWhiteListActive ->
            trackerManager.setIsWhiteListActive(isWhiteListActive)
        }
    }

    fun trackFullscreenChanged(isFullscreen: Boolean) {
        trackerManager.setIsFullscreen(isFullscreen)
    }

    /**
     * These helpers only forward to trackerManager. They add no logic of their own.
     */
    private fun trackApiParseError(apiUrl: String?, e: Throwable?) {
        trackerManager.onApiParseResponseError(apiUrl, e)
    }

    private fun trackApiHttpError(httpErrorCode: Int, apiUrl: String?, e: Throwable?) {
        trackerManager.onApiRequestHttpErrorCode(httpErrorCode, apiUrl, e)
    }

    private fun trackEpgProviderUpdate(epgProvider: EpgProvider?) {
        trackerManager.setEpgProvider(epgProvider)
    }

    private fun trackOrbitDataUpdate(orbitTrackingData: OrbitTrackingData) {
        trackerManager.replaceDataFromOrbit(orbitTrackingData)
    }

    private fun trackStreamPathParamsUpdate(url: String?) {
        trackerManager.setStreamPathParams(url)
    }

    private fun trackMainContentPlaybackError(message: String, exception: Throwable?, errorCode: String, errorId: ErrorId) {
        trackerManager.mainContentError(message, exception, errorCode, errorId)
    }

    private fun trackEpgIdUpdate(epgId: String) {
        trackerManager.setEpgId(epgId)
    }

    private fun getTrackerForLegacyIntegration(): ValvoroStatisticTracker? = trackerManager.getTrackerForLegacyIntegration()

    fun getVodPrograms(): List<Program> {
        // Returns an empty list until an EPG provider exists.
        return epgProvider?.getVodPrograms(apiVodUrl, apiMustacheResolver) ?: emptyList()
    }

    fun getEpgPrograms(): List<ClientProgram> {
        return epgProvider?.epgPrograms ?: emptyList()
    }

    fun getCurrentContentMode(): ContentMode {
        return contentModeManager.currentMode
    }

    override fun onCleared() {
        // release runs first, then the tracking data is cleared, and cancelling the scope last
        // stops every coroutine still pending.
        super.onCleared()
        release()
        clearTracking()
        viewModelScope.cancel()
    }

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
        val previousContentMode = contentModeManager.currentMode
        // The mode is set before the views check, so a switch requested before the views exist is
        // remembered and replayed by onFragmentViewsReady.
        contentModeManager.setMode(mode)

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

        viewModelScope.launch(Dispatchers.Main) {
            _uiEvents.emit(PlayerUiEvent.DismissDialog)
        }

        // The tracker is told about the mode only when its modeName is not null.
        mode.modeName?.let { trackerManager.setContentMode(it) }

        when (mode) {
            is ContentMode.Idle -> {
                // Idle mode - nothing to do
            }

            is ContentMode.Live -> {
                val shouldTrackContentStartOnStart =
                    (_isFirstPlayMainContent.get() || previousContentMode !is ContentMode.Live)
                // Clear catch-up position manager
                catchUpPositionManager.clear()
                // Update program info before starting content
                updateProgramIfChanged(epgProvider?.currentProgram)
                // Try to optimize: if we have good stream info, just reset the player instead of recreating it
                viewModelScope.launch(Dispatchers.Main) {
                    // The fast path runs only after the first play or ad has been tracked and a
                    // live stream exists whose URL queue is not known to be empty. Otherwise a new
                    // player is built and orbit and stream info are fetched again.
                    if (!_isFirstPlayOrAd.get() && getActualStream() != null && getActualStream()?.urlsQueue?.isEmpty() != true) {
                        // Check if we can just reuse the existing player with better stream info
                        if (valvoroTVPlayer == null) {
                            createPlayer()
                        }
                        when (previousContentMode) {
                            // Just show main content player again when staying in live mode.
                            is ContentMode.Live -> {
                                // Live to Live reuses the current player and only shows the video
                                // again on the resolved stream, without a new instance.
                                try {
                                    val streamInfo = getActualStream()
                                        ?: throw EmptyUrlsQueueException("Stream resolver is not initialized")
                                    val source = streamInfo.streamToPlay // we just need stream
                                    valvoroTVPlayer?.showVideo(
                                        autoPlayback = true,
                                        needNewPlayerInstance = false,
                                        afterPause = false,
                                        sourceInfo = source
                                    )
                                } catch (e: Exception) {
                                    // if something goes wrong, restart the player from scratch
                                    Loggi.w("Valvoro_ViewModel", "Hard player resetting, error: ${e.message}. ")
                                    // createPlayer releases the current player first, so the
                                    // fallback always starts from a fresh instance.
                                    createPlayer()
                                    fetchOrbitAndStreamInfo()
                                }
                            }
                            // otherwise start playback, fetching stream info if needed
                            else -> {
                                // Coming from Dvr or Vod, the cached live stream is used when
                                // present; otherwise orbit and stream info are fetched.
                                if (getActualStream()?.hasStreams() == true) {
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
                val shouldTrackContentStartOnStart = previousContentMode !is ContentMode.Dvr
                // Runs in a new Main coroutine, so the mode is already Dvr by the time these
                // checks run.
                viewModelScope.launch(Dispatchers.Main) {
                    _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
                    // fall back to live if the DVR Streams API URL isn't available
                    if (playerConfiguration.streamsApiDvrUrl == null) {
                        // Without a DVR streams URL the error is reported and switchContentMode is
                        // called again for Live.
                        processError(ErrorId.LS, "Failed to get DVR stream")
                        switchContentMode(ContentMode.Live)
                    } else {
                        if (valvoroTVPlayer == null) createPlayer()

                        // Uses the pending DVR position, or else the current program start in ms.
                        // For example, a start of 1_700_000_000 s gives 1_700_000_000_000 ms,
                        // divided back into seconds for the EPG lookup.
                        val currentPositionMs = catchUpPositionManager.getDvrPositionMs()
                            ?: (_currentProgram.value.period.startTime * 1000)
                        val newProgram = epgProvider?.getProgramByTimestampSec(currentPositionMs / 1000)
                        updateProgramIfChanged(newProgram)

                        // Cached DVR stream data is reused when its URL queue is not empty.
                        // Otherwise a stream request is made, which starts the player on Success.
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
                // Vod needs a balancer. Without one the error is reported and Live is entered
                // instead.
                val streamUrl = mode.program.vod?.balancer
                // Check if stream URL exists
                if (streamUrl != null) {
                    viewModelScope.launch(Dispatchers.Main) {
                        if (valvoroTVPlayer == null) createPlayer()
                        _uiEvents.emit(PlayerUiEvent.ShowProgressBar)
                        catchUpPositionManager.clear()
                        // This call suspends until the stream-info flow completes, so the start
                        // time below is set only after collection ends.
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
    fun onTimelineSeek(targetTimestamp: Long) {
        clearLivePauseState()
        // A forward seek leaves Dvr for Live and is ignored in every other mode. Only backward
        // seeks continue below.
        val isForwardSeek = targetTimestamp > videoPlayer.currentTimestamp

        if (isForwardSeek) {
            // Только в DVR позволяем переходить в LIVE через seekbar
            if (contentModeManager.currentMode is ContentMode.Dvr) {
                switchToLive()
            }
            return
        }

        val currentEpgProgram = epgProvider?.currentProgram ?: return
        val currentEpgProgramStartTimestampMs =
            TimeUtils.iso8601ToUtcMillis(currentEpgProgram.start_dt_iso8601)

        when (contentModeManager.currentMode) {
            is ContentMode.Live -> {
                // For example, a player at 1_000_045_000 with a delay of 45_000 and a target of
                // 999_700_000 is 300_000 ms behind live. If that is beyond liveTimelineLengthSec *
                // 1000, playback switches to Dvr at the target. Otherwise it seeks 300_000 ms back
                // from the current playback position, clamped at 0.
                val timeFromLiveMs = videoPlayer.currentTimestamp - liveStreamDelayMs -
                        targetTimestamp

                if (timeFromLiveMs > getPlayerConfiguration().liveTimelineLengthSec * 1000) {
                    // The catch-up pre-roll is requested only when the seek lands exactly on the
                    // current program's start.
                    if (currentEpgProgramStartTimestampMs != null &&
                        currentEpgProgramStartTimestampMs == targetTimestamp
                    ) {
                        _needToShowCatchupPreRoll.set(true)
                    }
                    catchUpPositionManager.setDvrPositionMs(targetTimestamp)
                    switchContentMode(ContentMode.Dvr(program = currentEpgProgram))
                } else {
                    val seekPositionMs = max(
                        0L,
                        (valvoroTVPlayer?.currentPlaybackPosition ?: 0L) - timeFromLiveMs
                    )
                    valvoroTVPlayer?.seekTo(seekPositionMs)
                }
            }

            is ContentMode.Dvr -> {
                if (currentEpgProgramStartTimestampMs != null &&
                    currentEpgProgramStartTimestampMs == targetTimestamp
                ) {
                    _needToShowCatchupPreRoll.set(true)
                }
                catchUpPositionManager.setDvrPositionMs(targetTimestamp)
                valvoroTVPlayer?.seekToDvr(targetTimestamp)
            }

            is ContentMode.Vod -> {
                // For example, a target of 1_700_000_600_000 with a program start of 1_700_000_000
                // s gives 600_000 ms into the video. Negative positions are ignored.
                val currentVideoPositionMs = targetTimestamp -
                        _currentProgram.value.period.startTime * 1000
                if (currentVideoPositionMs >= 0) {
                    catchUpPositionManager.setVodPositionMs(currentVideoPositionMs)
                    valvoroTVPlayer?.seekTo(currentVideoPositionMs)
                }
            }

            else -> {
                // Idle falls back to Live on any backward seek.
                switchToLive()
            }
        }
    }

    private fun switchToLive(isAutoSwitch: Boolean = false) {
        // Automatic switches, such as the end of the VOD list, suppress the pre-roll; user-driven
        // switches allow it. Already in Live, the stream is simply started again.
        _needToShowPreRoll.set(!isAutoSwitch)
        vodPrograms = emptyList()
        clearLivePauseState()
        if (contentModeManager.currentMode is ContentMode.Live) {
            startPlayer(autoPlayback = true)
        } else {
            // The EPG provider's current VOD program is reset before Live is entered.
            epgProvider?.setCurrentVodProgram(Program.emptyProgram())
            switchContentMode(ContentMode.Live)
        }
    }

    fun returnToLiveFromVodList() {
        if (contentModeManager.currentMode is ContentMode.Live) {
            startPlayer(autoPlayback = true, shouldTrackContentStartOnStart = true)
        } else {
            switchToLive()
        }
    }

    fun startVodPlayback(program: Program, isUserSelection: Boolean) {
        // The current program is set first, so it holds the chosen program even when VOD is
        // disabled and the code falls back to Live.
        _currentProgram.value = program
        val currentConfig = getPlayerConfiguration()
        if (!currentConfig.isVodEnabled) {
            switchToLive()
            return
        }
        if (contentModeManager.currentMode is ContentMode.Vod) {
            // Forcing Idle makes switchContentMode see Idle as the previous mode, so a Vod-to-Vod
            // change computes shouldTrackContentStartOnStart as true.
            contentModeManager.setMode(ContentMode.Idle)
        }

        viewModelScope.launch {
            // Emits the program start in ms. For example, 1_700_000_000 s becomes
            // 1_700_000_000_000.
            _currentTimestamp.emit(program.period.startTime * 1000)
        }

        if (isUserSelection) {
            // Выбор пользователя — показываем catch-up пре-ролл
            _needToShowCatchupPreRoll.set(true)
        }
        epgProvider?.setCurrentVodProgram(program)
        switchContentMode(ContentMode.Vod(program = program))
        // isStart = true marks this as a start for the socdem update.
        processNewProgramStart(program, isStart = true)
    }

    private fun playNextProgram() {
        val currentProgramId = _currentProgram.value.programId
        // indexOfFirst returns -1 when the current program is not in the list, so +1 gives 0,
        // which the check below treats as having nothing to advance from.
        val nextProgramIndex = vodPrograms.indexOfFirst { it.programId == currentProgramId } + 1
        if (nextProgramIndex != 0 && nextProgramIndex < vodPrograms.size) {
            // Searches from the next index for the first program with a balancer and falls back to
            // the last program. For example, in [A current, B without balancer, C with balancer],
            // C is picked.
            val nextProgram = vodPrograms
                .drop(nextProgramIndex)
                .find { !(it.vod?.balancer.isNullOrEmpty()) }
                ?: vodPrograms.last()
            val nextVod = nextProgram.vod
            when {
                // A recorded program with a balancer plays as VOD when VOD is enabled.
                nextVod != null && !nextVod.balancer.isNullOrEmpty() && !nextVod.isLiveStream &&
                        getPlayerConfiguration().isVodEnabled -> {
                    _needToShowCatchupPreRoll.set(false)
                    startVodPlayback(nextProgram, isUserSelection = false)
                    return
                }

                // A program marked as live stream plays in Dvr from its start, if DVR is enabled.
                nextVod != null && nextVod.isLiveStream && isDvrEnabled() -> {
                    _needToShowCatchupPreRoll.set(false)
                    catchUpPositionManager.setDvrPositionMs(nextProgram.period.startTime * 1000)
                    epgProvider?.setCurrentVodProgram(nextProgram)
                    switchContentMode(ContentMode.Dvr(program = nextProgram))
                    return
                }
            }
        }

        // Any other case, including the end of the list, goes back to Live as an automatic switch
        // without a pre-roll.
        switchToLive(isAutoSwitch = true)
    }

    private fun checkVodProgramAvailability() {
        if (contentModeManager.currentMode !is ContentMode.Vod) return

        val currentTimestampSec = videoPlayer.currentTimestamp / 1000
        val programStartSec = _currentProgram.value.period.startTime
        // For example, a start of 1_700_000_000 with a player at 1_700_090_000 s gives 90_000 >
        // 86_400, so catch-up is reported as unavailable.
        val secondsSinceStart = currentTimestampSec - programStartSec

        // Прошло больше суток с начала программы
        if (secondsSinceStart > 86400) {
            viewModelScope.launch(Dispatchers.Main) {
                _uiEvents.emit(PlayerUiEvent.CatchupIsUnAvailable)
            }
        }
    }

    private fun checkDvrProgramChange(timestampMs: Long) {
        if (contentModeManager.currentMode !is ContentMode.Dvr) {
            return
        }
        val currentDvrProgram = _currentProgram.value
        val timestampSec = timestampMs / 1000

        // The EPG is asked only when the position leaves the half-open range [start, end). For
        // example, with start 3600 and end 7200, the value 7200 already counts as outside.
        if (timestampSec !in currentDvrProgram.period.startTime until currentDvrProgram.period.endTime) {
            val newProgram = epgProvider?.getProgramByTimestampSec(timestampSec)
            updateProgramIfChanged(newProgram)
        }
    }

    private fun updateProgramIfChanged(program: Program?) {
        val currentProgram = _currentProgram.value
        // Null programs, empty programs and programs with the same id are ignored, so listeners
        // and socdem hear about each program change only once.
        if (program != null &&
            !program.isEmptyProgram &&
            program.programId != currentProgram.programId
        ) {
            _currentProgram.value = program
            processNewProgramStart(program)
        }
    }

    private fun processNewProgramStart(program: Program, isStart: Boolean = false) {
        // The listener runs on Main and the socdem update runs on IO, independently of each other.
        viewModelScope.launch(Dispatchers.Main) {
            externalListeners.epgListener.newProgramStarted(program.toClientProgram())
        }

        viewModelScope.launch {
            updateSocdem(isStart)
        }
    }

    private fun clearLivePauseState() {
        livePauseState = null
    }

    fun isSeekBarInteractiveEnable(): Boolean {
        val isVodSeekEnabled = getPlayerConfiguration().isVodEnabled
        // The when has no else branch, so a new ContentMode has to be added here before this
        // compiles.
        return when (contentModeManager.currentMode) {
            is ContentMode.Dvr -> isDvrEnabled()
            is ContentMode.Vod -> isVodSeekEnabled
            is ContentMode.Live -> isDvrEnabled()
            is ContentMode.Idle -> false
        }
    }

    /**
     * Both the configuration and the current program must allow DVR.
     */
    internal fun isDvrEnabled() = getPlayerConfiguration().isDvrEnabled &&
            _currentProgram.value.isDvrEnabled

    fun timeCountsTimeChanged() {
        trackerManager.onTimeChanged()
    }

    fun getActualStream(): LiveStreamInfoResolver.MappedStreamInfo? {
        // Idle reads the live data, so startPlayer in Idle uses the live stream.
        return when (contentModeManager.currentMode) {
            is ContentMode.Dvr -> liveStreamInfoResolver?.getDvrStreamData()
            is ContentMode.Live,
            ContentMode.Idle -> liveStreamInfoResolver?.getLiveStreamData()

            is ContentMode.Vod -> liveStreamInfoResolver?.getVodStreamData()
        }
    }

    override fun onDrmChange(drmState: DrmState) {
        // Both calls do nothing when there is no tracker.
        getTrackerForLegacyIntegration()?.hasDrm(drmState.isDrm)
        getTrackerForLegacyIntegration()?.setDrmSystem(drmState.drmSystemName)
    }

    override fun onDrmRequestDurationChanged(durationMs: Long) {
        trackerManager.setDrmRequestMsec(durationMs)
    }

    override fun onBufferingStart() {
        externalListeners.bufferingPlayerListener?.bufferingStart()
    }

    override fun onBufferingEnd() {
        externalListeners.bufferingPlayerListener?.bufferingEnd()
    }
    override fun onStartMainVideo() {
        /* stub */
    }

    override fun onMainVideoPlaybackCompleted() {
        /* stub */
    }

    override fun onBufferingChanged(bufferingChanged: Boolean) {
        // The buffering timer is updated only for main content in STARTED. The loading indicator
        // is shown or hidden on the panel in every state.
        if (this.videoPlayer.currentState is VideoPlayer.State.STARTED &&
            this.videoPlayer.contentType is VideoPlayer.ContentType.MAIN
        ) {
            this.getTrackerForLegacyIntegration()?.getTrackerTimerStateChanger()?.onBuffering(bufferingChanged)
        }

        if (bufferingChanged) {
            this.pendingFragmentViewParams?.liveStreamVideoPanel?.showLoading()
        } else {
            this.pendingFragmentViewParams?.liveStreamVideoPanel?.hideLoading()
        }
    }

    /**
     * Positions recorded at a live pause and read only by resumePlayback.
     */
    private data class LivePauseState(
        val realWorldPauseTimestampMs: Long,
        val liveStreamPauseTimestampMs: Long,
        val liveOffsetAtPauseMs: Long
    )


    private fun getPlayerConfiguration(): PlayerConfiguration = playerConfiguration

    /** The fragment opens the advert's link. */
    private suspend fun openAdUrl(url: String) {
        _uiEvents.emit(PlayerUiEvent.AdClick(url))
    }

    /** The default error handling: the error dialog. */
    private suspend fun handleErrorInternal(errorId: ErrorId, individualErrorCode: String?) {
        withContext(Dispatchers.Main) {
            _uiEvents.emit(
                PlayerUiEvent.ShowErrorDialog(errorId, individualErrorCode, playerConfiguration.isCloseActivityWhenNegative)
            )
        }
    }

    /**
     * The forced-capping config is first loaded the configured time after the player starts,
     * then reloaded every reload period.
     */
    internal suspend fun forceCappingCheck(remoteConfig: RemoteConfig) {
        delay(remoteConfig.forcedCappingConfigLoadAfterPlayerStartMsec)
        setupForceCappingCheckerJob(remoteConfig.forcedCappingConfigUrl, remoteConfig.forcedCappingConfigReloadAfterMsec)
    }

    /**
     * Loads the forced-capping config and applies its cap to the player (no cap when it is
     * off); a failed load keeps the cap there was.
     */
    private suspend fun checkForceCapping(url: String, reloadMsec: Long, viewModel: ValvoroTVPlayerViewModel) {
        while (currentCoroutineContext().isActive) {
            ForceCappingConfigLoader.load(apiMustacheResolver.createValidUrl(url))?.let { config ->
                val capBps = config.maxBitrateKbps?.takeIf { config.isEnabled == true }?.let { it * 1000 }
                withContext(Dispatchers.Main) { viewModel.valvoroTVPlayer?.setForceCappingBitrate(capBps) }
            }
            // The wait follows every attempt, successful or not, so a failed load is retried one
            // reload period later.
            delay(reloadMsec)
        }
    }

    /** The reserve config replaces the current one. */
    private fun applyReserveFlagUrl(url: String) {
        reInitializePlayerFromRemoteConfig(url)
    }

    private suspend fun loadVodProgramsOnStart() {
        // Both this and refreshVodPrograms do the same thing: they emit the program update on
        // Main.
        withContext(Dispatchers.Main) { emitUpdatePrograms() }
    }

    private suspend fun refreshVodPrograms() {
        withContext(Dispatchers.Main) { emitUpdatePrograms() }
    }

    private fun applyProgramsUpdate(programs: List<Program>) {
        // Called on Main with the full program list whenever the EPG reports a changed list.
        notifyProgramsFetch(programs)
    }

    companion object {
        private const val TAG = "Valvoro_ViewModel"
        private const val RESERVE_FLAG_REQUEST_TIMEOUT = 60_000L
        // 3 minutes
        private const val FEEDBACK_BUTTON_DELAY_MS = 180_000L
        private const val NETWORK_REQUEST_SAFETY_BUFFER_MS = 5000L
        /**
         * Delay between reserve-flag checks: 60 * 1000 = 60_000 ms.
         */
        private const val INTERVAL_RESERVE_FLAG_CHECK: Long = 60 * 1000
    }
}
