/*
 * Drives a VOD player screen. loadPlayerConfig fetches a track by id, resolves its config and
 * neighbouring tracks, then posts control labels to playerViewState and stream parameters to
 * sirenInfo. onTimeChange takes position updates and feeds the seek bar, the auto-switch
 * countdown, watch-point analytics and, for guests, the next-track signal. Player events handled
 * in the extension handler start, pause and stop the timers that initTimer builds. initTimer needs
 * a loaded config, because it reads playerConfig and sirenInfo. retry replays the stored selection
 * with isRetry set, so playback resumes near the last seen position.
 */
package com.eltedor.domashniy.presentation.view.player

import com.lorveren.siren_client.domain.models.SirenTrackVodEntity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenTrackEntity
import com.google.android.exoplayer2.C
import com.eltedor.domashniy.analytics.events.VodPlayEvent
import com.eltedor.domashniy.analytics.events.VodPlayed30Event
import com.eltedor.domashniy.analytics.events.WatchPointEvent
import com.eltedor.domashniy.appreview.usecases.FirstViewWatchedUseCase
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.domain.interactors.coin.CoinInteractor
import com.eltedor.domashniy.domain.interactors.player.PlayerConfigData
import com.eltedor.domashniy.domain.interactors.player.PlayerInteractor
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.player.data.PlayerEvent
import com.eltedor.domashniy.player.data.PlayerParams
import com.eltedor.domashniy.player.data.StreamData
import com.eltedor.domashniy.presentation.view.managers.ErrorMessageManager
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import com.eltedor.domashniy.utils.CoroutineTimer
import com.eltedor.domashniy.utils.architecture.State
import com.eltedor.domashniy.utils.architecture.postContent
import com.eltedor.domashniy.utils.architecture.postLoading
import com.eltedor.domashniy.utils.exceptions.AppException
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.events.ErrorNetworkEvent
import com.eltedor.domashniy_analytics.events.ErrorNetworkTryAgainEvent
import com.eltedor.domashniy_analytics.events.ErrorShowEvent
import com.eltedor.domashniy_analytics.events.ErrorTryAgainEvent
import com.eltedor.domashniy_analytics.dorrara.DorraRaService
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.lorveren.domashniy.profile.domain.usecase.contest.ContestUseCase
import ru.lorveren.domashniy.profile.domain.usecase.profile.ProfileUseCase

/**
 * Integer division truncates, so 1_999 ms gives 1 and -500 ms gives 0.
 */
internal fun Long.toSecond(): Int = (this / 1000).toInt()

/**
 * Returns the value stored under the pack_track_id key of the entity's queryParams.
 */
fun SirenTrackVodEntity.getPackTrackId() = queryParams["pack_track_id"]

/**
 * Holds the player screen state for one ViewModel lifetime. Fields set by loadPlayerConfig
 * (playerConfig, autoSwitch, neighbours, selection) are later read by onTimeChange, the timers and
 * retry.
 */
class PlayerViewModel internal constructor(
    internal val playerInteractor: PlayerInteractor,
    private val coinInteractor: CoinInteractor,
    private val trackByHubIdDataSource: TrackByHubIdDataSource,
    private val analyticService: AnalyticService,
    private val authorizationService: AuthorizationService,
    private val beholder: LocalBeholder,
    private val contestUseCase: ContestUseCase,
    private val profileUseCase: ProfileUseCase,
    internal val firstViewWatchedUseCase: FirstViewWatchedUseCase,
    val dorraRaService: DorraRaService,
    private val mindboxEventTracker: MindboxEventTracker
) : ViewModel() {

    /**
     * initTimer creates each timer at most once while its field is null. The analytics timer
     * clears itself after its final tick.
     */
    private var analyticsCoroutineTimer: CoroutineTimer? = null
    private var dorraRaCoroutineTimer: CoroutineTimer? = null
    private var tnsCoroutineTimer: CoroutineTimer? = null
    /**
     * Set only after a config request succeeds. Until then analytics events get null ids and
     * sendTnsHeartbeat does nothing.
     */
    var playerConfig: PlayerConfigData? = null

    /**
     * Both are cleared at the start of each load and filled by loadPreviousTrack and loadNextTrack
     * before the control titles are built.
     */
    internal var nextTrack: SirenTrackEntity? = null
    internal var previousTrack: SirenTrackEntity? = null

    private var isFinished = false

    private var autoSwitch: SirenAutoSwitchEntity? = null

    var errorManager = ErrorMessageManager()

    private var morpheusId: Int? = null

    var playInit: Boolean = false

    /**
     * Stored before the config request so retry can repeat the last load. getPlayerParams reads
     * selectedTrackResetProgress to drop the resume point.
     */
    private var selectedTrackVod: TrackVodDto? = null
    private var selectedTrackId: String? = null
    private var selectedProjectId: String? = null
    private var selectedTrackResetProgress = false

    internal val dorraRaEvents by lazy {
        DorraRaEvents(dorraRaService)
    }
    /**
     * One random id per ViewModel instance, shared by every watch-point event on this screen.
     */
    private val videoSessionId = UUID.randomUUID().toString()
    /**
     * Holds the last valid position from onTimeChange. The media and heartbeat senders read it
     * when they fire.
     */
    internal val currentPlayerPosition = MutableStateFlow(0L)

    private val _sirenInfo = MutableLiveData<State<PlayerParams>>()
    val sirenInfo: LiveData<State<PlayerParams>> = _sirenInfo

    private val _playerViewState = MutableLiveData<PlayerViewState>()
    val playerViewState: LiveData<PlayerViewState> = _playerViewState

    private val _onNextTrack = MutableSharedFlow<SirenTrackEntity>()
    val onNextTrack = _onNextTrack.asSharedFlow()

    private val timeFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault())
    /**
     * -1 means no position update has arrived yet, so getPlayerParams ignores it on retry.
     */
    private var prevPosition: Long = -1

    /**
     * Recomputed on each config load. hideAutoSwitch sets it to false for the rest of the track.
     */
    private var autoSwitchEnabled = true
    private var controllerJob: Job? = null
    private var trackFinishJob: Job? = null
    /**
     * The last control labels posted, kept so hideAutoSwitch can post them again in place of the
     * auto-switch state.
     */
    private var currentControlData: PlayerViewState.Controls.ChangeControls? = null

    fun hideAutoSwitch() {
        autoSwitchEnabled = false
        currentControlData?.let { _playerViewState.postValue(it) }
    }

    /**
     * Wraps the data source call in CoroutineResult. Cancellation is rethrown so the caller's
     * coroutine still stops. Any other failure becomes Failure, including a non-numeric trackId
     * failing toLong.
     */
    internal suspend fun loadTrack(trackId: String): CoroutineResult<ProjectSeriesItemDto> {
        return try {
            CoroutineResult.Success(trackByHubIdDataSource.getTrack(trackId.toLong()))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            CoroutineResult.Failure(exception)
        }
    }

    /**
     * Launches a coroutine that itself launches the collector. This returns at once, and
     * collection lasts as long as viewModelScope.
     */
    fun setupPlayerEvents(playerEvents: SharedFlow<PlayerEvent>) {
        viewModelScope.launch {
            collectPlayerEvents(playerEvents)
        }
    }

    /**
     * Posts loading first, then runs the whole load in one coroutine. Any thrown failure ends in
     * checkException, which posts an error view state.
     */
    fun loadPlayerConfig(trackId: String, resetProgress: Boolean, isRetry: Boolean = false) {
        _sirenInfo.postLoading()

        viewModelScope.launch {
            val result: CoroutineResult<Unit> = when (val trackResult = loadTrack(trackId)) {
                is CoroutineResult.Success -> {
                    val track = trackResult.value
                    try {
                        // The selection is stored before the config request, so retry still knows
                        // the track when this load fails.
                        morpheusId = track.morpheusTrackId
                        selectedProjectId = track.projectId
                        selectedTrackVod = track.trackVod
                        selectedTrackId = trackId
                        selectedTrackResetProgress = resetProgress
                        // A null trackVod, morpheusTrackId or config ends the coroutine with
                        // nothing posted, so sirenInfo keeps its loading state. A failed result
                        // throws through getOrThrow into the catch below.
                        val playerConfig = playerInteractor.getPlayerConfigData(
                            trackVod = track.trackVod ?: return@launch,
                            morpheusId = track.morpheusTrackId ?: return@launch
                        ).getOrThrow() ?: return@launch
                        this@PlayerViewModel.playerConfig = playerConfig
                        // The subscription is the state of the first billing entry, or null when
                        // the profile or billing list is absent.
                        analyticService.post(
                            VodPlayEvent(
                                hubProjectId = playerConfig.projectId,
                                hubTrackId = playerConfig.trackId,
                                userSubscription = profileUseCase.profileDataStateFlow.value?.billing?.firstOrNull()?.attributes?.state
                            )
                        )

                        mindboxEventTracker.trackContentView(playerConfig.trackId.toString())

                        if (this@PlayerViewModel.playerConfig == null) {
                            _playerViewState.postValue(
                                PlayerViewState.ViewException.ShowCommonException
                            )
                            return@launch
                        }

                        // A non-empty error code list without NOT_ALLOWED_ERROR_CODE shows the
                        // common error. A list that contains it, such as [103, 5], lets loading
                        // continue.
                        if (!playerConfig.codeErrors.isNullOrEmpty() && playerConfig.codeErrors?.contains(NOT_ALLOWED_ERROR_CODE) == false) {
                            _playerViewState.postValue(
                                PlayerViewState.ViewException.ShowCommonException
                            )
                            return@launch
                        }

                        // The preloads run as child coroutines at the same time as each other. The
                        // code below waits for both before it reads previousTrack and nextTrack.
                        previousTrack = null
                        nextTrack = null
                        // The previous preload is skipped when the config has no previous track.
                        // The next-track load runs even with a null id.
                        val previousTrackJob = playerConfig.previousTrack?.let { previousTrack ->
                            launch {
                                loadPreviousTrack(
                                    this@PlayerViewModel,
                                    previousTrack.trackId,
                                    playerConfig
                                )
                            }
                        }

                        val nextTrackJob = launch {
                            loadNextTrack(
                                this@PlayerViewModel,
                                playerConfig.nextTrack?.trackId,
                                playerConfig
                            )
                        }
                        previousTrackJob?.join()
                        nextTrackJob.join()

                        autoSwitch = playerConfig.autoSwitch
                        // Example: a paid track without a subscription gives false. A free,
                        // non-preview track with an autoSwitch entity gives true.
                        autoSwitchEnabled = (playerConfig.userHasSubscription || !playerConfig.isPaid)
                                && !playerConfig.streamConfig.isPreview
                                && autoSwitch != null

                        val previousTrackText = previousTrack?.caption
                        // A blank next caption falls back to the auto-switch subtitle. A missing
                        // next track leaves the title null.
                        val nextTrackText = nextTrack?.caption?.let { caption ->
                            if (caption.isBlank()) {
                                playerConfig.autoSwitch?.subtitle
                            } else {
                                caption
                            }
                        }

                        currentControlData = PlayerViewState.Controls.ChangeControls(
                            titlePrevious = previousTrackText,
                            titleNext = nextTrackText,
                            projectTitle = playerConfig.projectName,
                            projectSubtitle = (playerConfig.episodeName ?: "") + " " + (playerConfig.seasonName
                                ?: "")
                        )

                        currentControlData?.let { data ->
                            _playerViewState.postValue(data)
                        }

                        // Built last, so it sees this call's selectedTrackResetProgress and the
                        // prevPosition left by earlier playback.
                        val playerData = getPlayerParams(playerConfig, track, isRetry)

                        _sirenInfo.postContent(playerData)
                        CoroutineResult.Success(Unit)
                    } catch (exception: CancellationException) {
                        throw exception
                    } catch (exception: Throwable) {
                        CoroutineResult.Failure(exception)
                    }
                }

                is CoroutineResult.Failure -> CoroutineResult.Failure(trackResult.value)
            }
            // Only failures reach this block. Successful loads and early returns post nothing
            // more.
            result.exceptionOrNull()?.let {
                it.printStackTrace()
                checkException(it)
            }
        }
    }

    /**
     * episodeName joins the season number, a fixed word and the season name, with empty strings
     * for missing parts. A null adsRaw becomes an empty ad url.
     */
    private fun getStreamData(playerData: PlayerConfigData, seriesNumber: String) =
        StreamData.VodStreamData(
            streamUrl = playerData.streamConfig.url,
            duration = playerData.duration,
            contentType = playerData.streamConfig.protocol.toContentType(),
            drmUUID = playerData.streamConfig.drmType?.toUUID(),
            licenseUrl = playerData.streamConfig.licenseUrl,
            currentAge = playerData.age,
            adUrl = playerData.adsRaw.orEmpty(),
            projectName = playerData.projectName,
            episodeName = "$seriesNumber серия ${playerData.seasonName ?: ""}"
        )

    private suspend fun getPlayerParams(
        playerData: PlayerConfigData,
        track: ProjectSeriesItemDto,
        isRetry: Boolean
    ): PlayerParams {
        // Signed-in users resume from the track's server fields. Guests use the first locally
        // stored event with the same trackId, and no match gives zero for both values.
        var stopTime = 0
        var totalTime = 0
        if (authorizationService.isAuth()) {
            stopTime = track.stopTime?.toInt() ?: 0
            totalTime = track.duration?.toInt() ?: 0
        } else {
            val eventFromDb = beholder.beholder().getLocalStorageEvents()
                .firstOrNull { it.trackId == playerData.trackId }
            stopTime = eventFromDb?.stopTime ?: 0
            totalTime = eventFromDb?.totalTime ?: 0
        }

        val streamData = getStreamData(playerData, track.numberInSeason?.toString() ?: "")
        // The resume point is kept only when progressPercentage stays under 95 and this load did
        // not ask to reset progress. Otherwise it is null.
        val currentPlayPosition = if (ContinueWatchingUtils.progressPercentage(
                stopTime,
                totalTime
            ) < 95 && !selectedTrackResetProgress
        ) {
            stopTime.toLong()
        } else {
            null
        }
        // A retry resumes from the last position seen in onTimeChange. If no update arrived yet,
        // the saved resume point below is used. Guests get no start time, though
        // localPlayPosition still carries their progress.
        val startTime = when {
            isRetry && prevPosition >= 0 -> prevPosition
            authorizationService.isAuth() -> {
                currentPlayPosition
            }
            else -> {
                null
            }
        }

        // progress is where playback starts. continuePosition is the computed resume point and is
        // passed for guests too.
        return PlayerParams(
            streamData = streamData,
            progress = startTime,
            continuePosition = currentPlayPosition,
            projectId = playerData.projectId,
            trackId = playerData.trackId,
            duration = playerData.duration,
            isPaid = playerData.isPaid,
            isPreview = playerData.streamConfig.isPreview,
            ageRating = playerData.age,
            trackType = track.trackType ?: ""
        )
    }

    /**
     * Only AppException.NetworkException gets the network view. Every other throwable shows the
     * common error, and each case posts its own analytics event.
     */
    fun checkException(throwable: Throwable) {
        if (throwable is AppException.NetworkException) {
            analyticService.post(ErrorNetworkEvent("player"))
            _playerViewState.postValue(PlayerViewState.ViewException.ShowNetworkException)
        } else {
            analyticService.post(ErrorShowEvent("player"))
            _playerViewState.postValue(PlayerViewState.ViewException.ShowCommonException)
        }
    }

    /**
     * The try-again event is chosen from the error view currently shown. It is posted even when no
     * track was ever selected, in which case the reload is skipped.
     */
    fun retry() {
        when (_playerViewState.value) {
            is PlayerViewState.ViewException.ShowNetworkException -> analyticService.post(
                ErrorNetworkTryAgainEvent("player")
            )

            is PlayerViewState.ViewException.ShowCommonException -> analyticService.post(
                ErrorTryAgainEvent("player")
            )

            else -> Unit
        }
        loadPlayerConfig(
            selectedTrackId ?: return,
            selectedTrackResetProgress,
            true
        )
    }

    /**
     * Updates outside 0..duration, or with a non-positive duration, are dropped entirely.
     * Position, seek bar and watch points then stay unchanged.
     */
    fun onTimeChange(position: Long, duration: Long) {
        if (position >= 0 && duration > 0 && position <= duration) {
            // The old value is read before the write because the backward-jump check below
            // compares the two.
            val lastPlayerPosition = currentPlayerPosition.value
            currentPlayerPosition.value = position
            val percent = ContinueWatchingUtils.progressPercentage(
                position.toInt(),
                duration.toInt()
            )

            // For guests, every update at or past 95 percent emits nextTrack again, each time in
            // its own coroutine.
            if (percent >= 95 && !authorizationService.isAuth()) {
                nextTrack?.let {
                    viewModelScope.launch {
                        _onNextTrack.emit(it)
                    }
                }
            }

            // Fires on a backward jump of at least 15 whole seconds. From 120_000 to 100_000 gives
            // 120 - 100 = 20, so a play event is sent. Forward moves give a negative difference.
            if ((lastPlayerPosition.toSecond() - position.toSecond()) >= 15) {
                viewModelScope.launch {
                    dorraRaEvents.sendPlayDorraRaEvent(
                        currentPlayerPosition = currentPlayerPosition.value,
                        playerConfig = playerConfig
                    )
                }
            }

            val subscriptionState = profileUseCase.profileDataStateFlow.value?.billing?.firstOrNull()?.attributes?.state
            val projectId = playerConfig?.projectId
            val trackId = playerConfig?.trackId

            // checkSendEvent gets the position, the duration, the session id and the ids, and
            // hands each event it produces to the lambda, which posts it.
            WatchPointEvent.checkSendEvent(
                position.toInt(),
                duration.toInt(),
                videoSessionId,
                subscriptionState,
                trackId,
                projectId
            ) { event ->
                analyticService.post(event)
            }

            val timeLeft = duration - position
            // The entity's countdown is in seconds and is converted to ms. With no entity it
            // becomes Long.MAX_VALUE, so the check below then depends only on autoSwitchEnabled.
            val countdown = autoSwitch?.let { it.countdown * 1000L } ?: Long.MAX_VALUE

            // Example: countdown 10, duration 600_000 and position 592_000 give timeLeft 8_000 <=
            // 10_000, so the auto-switch view shows startTime 8. While it shows, no seek bar
            // updates are posted.
            if (autoSwitchEnabled && timeLeft <= countdown) {
                _playerViewState.postValue(
                    PlayerViewState.AutoSwitch.ShowAutoSwitch(
                        title = autoSwitch?.caption,
                        imageUrl = autoSwitch?.projectPoster,
                        startTime = (timeLeft / 1000).toInt()
                    )
                )
            } else {
                _playerViewState.postValue(
                    PlayerViewState.Controls.ChangeSeekBar(
                        maxDuration = duration,
                        position = position
                    )
                )
            }

            checkWatchPoints(position = position)
        }
    }

    /**
     * Only records the position, which a later retry uses as its start point.
     */
    private fun checkWatchPoints(position: Long) {
        prevPosition = position
    }

    fun onNextTrack() {
        prepareFinish()
    }

    fun onTrackFinishStop() {
        trackFinishJob?.cancel()
    }

    internal fun onTrackFinish() {
        isFinished = true
        prepareFinish()
    }

    /**
     * Acts only on preview streams: it shows the paywall and cancels the pending auto-hide so the
     * controls stay visible. For full tracks it does nothing.
     */
    private fun prepareFinish() {
        if (playerConfig?.streamConfig?.isPreview == true) {
            _playerViewState.postValue(PlayerViewState.Paid.ShowPaywall)
            removeHideController()
        }
    }

    /**
     * FairPlay and unspecified DRM map to no ExoPlayer scheme, so drmUUID is null for them.
     */
    private fun SirenDrmType.toUUID() = when (this) {
        SirenDrmType.Widevine -> C.WIDEVINE_UUID
        SirenDrmType.Playready -> C.PLAYREADY_UUID
        SirenDrmType.Fairplay -> null
        SirenDrmType.Unspecified -> null
    }

    /**
     * Maps the protocol to ExoPlayer content type constants, with unspecified falling back to
     * TYPE_OTHER.
     */
    private fun SirenProtocol.toContentType() = when (this) {
        SirenProtocol.DASH -> C.TYPE_DASH
        SirenProtocol.MSS -> C.TYPE_SS
        SirenProtocol.HLS -> C.TYPE_HLS
        SirenProtocol.Unspecified -> C.TYPE_OTHER
    }

    /**
     * Each call restarts the hide delay, so the controls hide 6 s after the last showController
     * call.
     */
    fun showController() {
        _playerViewState.postValue(PlayerViewState.Controls.ShowControls)
        hideController()
    }

    fun hideControllerNow() {
        _playerViewState.postValue(PlayerViewState.Controls.HideControls)
    }

    /**
     * Cancels a pending auto-hide without hiding the controls.
     */
    fun removeHideController() {
        controllerJob?.cancel()
    }

    private fun hideController() {
        controllerJob?.cancel()
        // The previous job is cancelled first, so at most one hide is pending at a time.
        controllerJob = CoroutineScope(Dispatchers.Main).launch {
            delay(6_000L)
            try {
                _playerViewState.postValue(PlayerViewState.Controls.HideControls)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                // Failures while hiding the controls are ignored
            }
        }
    }

    /**
     * Call after loadPlayerConfig has posted content. The TNS timer is built only when
     * playerConfig has a heartbeat entity, and the contest check reads sirenInfo and
     * selectedProjectId.
     */
    fun initTimer(lifecycleOwner: LifecycleOwner) {
        if (analyticsCoroutineTimer == null) {
            analyticsCoroutineTimer = CoroutineTimer(
                ANALYTICS_TIMER_DURATION_TICK,
                lifecycleOwner
            ) { tick ->
                val current = tick.toInt()

                // At TIMER_FINAL_TICK the event is posted, then the timer stops and clears itself
                // so this block does not repeat. markFirstViewWatched runs after that.
                if (current == TIMER_FINAL_TICK) {
                    val projectId = playerConfig?.projectId

                    analyticService.post(
                        VodPlayed30Event(
                            hubProjectId = projectId,
                            hubTrackId = playerConfig?.trackId,
                            userSubscription = profileUseCase.profileDataStateFlow.value?.billing?.firstOrNull()?.attributes?.state
                        )
                    )

                    analyticsCoroutineTimer?.stop()
                    analyticsCoroutineTimer = null

                    viewModelScope.launch {
                        markFirstViewWatched(this@PlayerViewModel)
                    }
                }
            }
        }

        if (dorraRaCoroutineTimer == null) {
            // Built whatever the config says, ticking every 30_000 ms like the TNS timer.
            dorraRaCoroutineTimer = CoroutineTimer(
                30_000L,
                lifecycleOwner
            ) {
                viewModelScope.launch {
                    sendDorraRaHeartbeat(this@PlayerViewModel)
                }
            }
        }

        if (tnsCoroutineTimer == null && playerConfig?.heartbeatTnsEntity != null) {
            tnsCoroutineTimer = CoroutineTimer(
                TNS_TIMER_DURATION_TICK,
                lifecycleOwner
            ) {
                viewModelScope.launch {
                    sendTnsHeartbeat()
                }
            }
        }

        contestUseCase.whenContest {
            // Coins start only for signed-in users on a non-preview track whose trackType is
            // NORMAL in any letter case. A missing project id skips them.
            val isSerial = _sirenInfo.value?.content?.isPreview == false
            val isNormalTrack =
                _sirenInfo.value?.content?.trackType?.uppercase() == "NORMAL"
            if (isNormalTrack && isSerial && authorizationService.isAuth()) {
                val projectId = selectedProjectId ?: return@whenContest
                coinInteractor.init(
                    projectId = projectId,
                    lifecycleOwner = lifecycleOwner
                )
                coinInteractor.registerStartedViewed(lifecycleOwner = lifecycleOwner)
            }
        }
    }

    /**
     * The timer calls are null-safe, while coinInteractor is called even if initTimer never ran.
     */
    internal fun startTimer() {
        analyticsCoroutineTimer?.start()
        tnsCoroutineTimer?.start()
        dorraRaCoroutineTimer?.start()
        coinInteractor.startTimer()
    }

    internal fun stopTimer() {
        analyticsCoroutineTimer?.stop()
        tnsCoroutineTimer?.stop()
        dorraRaCoroutineTimer?.stop()
        coinInteractor.stopTimer()
    }

    internal fun pauseTimer() {
        analyticsCoroutineTimer?.pause()
        tnsCoroutineTimer?.pause()
        dorraRaCoroutineTimer?.pause()
        coinInteractor.pauseTimer()
    }

    internal fun restartTimer() {
        analyticsCoroutineTimer?.restart()
        tnsCoroutineTimer?.restart()
        coinInteractor.restartTimer()
        dorraRaCoroutineTimer?.restart()
    }

    /**
     * Drops the timer references, so the next initTimer call builds new ones.
     */
    fun releaseTimer() {
        analyticsCoroutineTimer = null
        tnsCoroutineTimer = null
        dorraRaCoroutineTimer = null
        coinInteractor.releaseTimer()
    }

    fun switchToPrevious() {
    }

    companion object {
        /**
         * Analytics tick interval in ms. Together with TIMER_FINAL_TICK it sets when
         * VodPlayed30Event fires.
         */
        private const val ANALYTICS_TIMER_DURATION_TICK = 1_000L

        private const val TIMER_FINAL_TICK = 30

        //TNS
        private const val TNS_TIMER_DURATION_TICK = 30_000L

        private const val NOT_ALLOWED_ERROR_CODE = 103
    }
}
