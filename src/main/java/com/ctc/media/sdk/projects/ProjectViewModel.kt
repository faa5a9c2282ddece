/*
 * Drives the project player screen. On creation it wires the player listener, the player's scope
 * in horusService, the mute flag and the host's lifecycle events, then loads the project and plays
 * the requested track. Every track change goes through playTrack. It resets the overlay, cancels
 * the previous play job and, for a paid track, lets PurchaseInteractor decide between playing,
 * sequential blocking and the purchase screen. A playable track may first show an advert, then
 * starts once its player config arrives. The player is owned here and released in onCleared.
 */
package com.ctc.media.sdk.projects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.purcahse.PurchaseProductLogic
import com.ctc.media.sdk.feature.purcahse.TariffBuyInfo
import com.ctc.media.sdk.feature.purcahse.models.domain.PurchaseDetails
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import com.ctc.media.sdk.player.volume.PlayerMuteController
import com.ctc.media.sdk.projects.feature.ProjectFeatureParams
import com.ctc.media.sdk.projects.feature.ProjectFeatureSetting
import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.repositories.FirstPaidTrackWatchRepository
import com.ctc.media.sdk.projects.ui.EpisodeInfo
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectEvent
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectState.OverlayState
import com.ctc.media.sdk.projects.ui.SelectableComponentState
import com.ctc.media.sdk.projects.ui.TimelineInfo
import com.ctc.media.sdk.purchase.AdvertInteractor
import com.ctc.media.sdk.purchase.PurchaseDecision
import com.ctc.media.sdk.purchase.PurchaseInteractor
import com.ctc.media.sdk.services.horus.HorusService
import com.ctc.media.sdk.services.horus.scopes.ExoplayerHorusScope
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.utils.LifecycleEvent
import com.ctc.media.sdk.viewinghistory.repository.UserViewingHistoryRepository
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.factory
import org.kodein.di.instance
import ru.lorveren.player_sdk.core.MediaPlayer

/**
 * The project screen: plays the project's tracks in order from the one asked for, asks for payment
 * where a track needs it (in BASIC mode), and handles the overlay's buttons.
 */
class ProjectViewModel internal constructor(
    params: ViewModelParams,
    private val projectInteractor: ProjectInteractor,
    private val purchaseInteractor: PurchaseInteractor,
    internal val advertInteractor: AdvertInteractor,
    private val subtitleLanguageRepository: SubtitleLanguageRepository,
    private val firstPaidTrackWatchRepository: FirstPaidTrackWatchRepository,
    horusService: HorusService,
    playerFactory: () -> MediaPlayer,
    private val playerMuteController: PlayerMuteController,
    private val autoOpenProjectsInteractor: AutoOpenProjectsInteractor,
    private val playerConfigRepository: PlayerConfigRepository,
    private val userViewingHistoryRepository: UserViewingHistoryRepository,
    di: DI,
) : ViewModel() {

    /**
     * What the host passes in: the project and track to open, plus the delegates for navigation,
     * hints, lifecycle, sharing and analytics.
     */
    data class ViewModelParams(
        val featureParams: ProjectFeatureParams,
        val featureSettings: ProjectFeatureSetting,
    )

    /**
     * currentTrack is the index in projectInformation.tracks of the track shown.
     */
    data class ViewState(
        val projectInformation: ComplexProjectDetails? = null,
        val currentTrack: Int = 0,
        val overlay: OverlayState = OverlayState(isLoading = true),
        val languages: Languages = Languages.EMPTY,
        val error: Throwable? = null,
    )

    private val featureParams = params.featureParams
    val featureSettings: ProjectFeatureSetting = params.featureSettings

    /**
     * All UI state lives here. Every write goes through update, so coroutines and player callbacks
     * don't lose each other's changes.
     */
    private val _viewState = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = _viewState.asStateFlow()

    /**
     * Set when the user left the purchase screen for the coin flow; the project then reopens the
     * purchase screen once the coin flow is closed.
     */
    var fromPaymentCoins: Boolean = false

    /**
     * One random id per view model, passed to every purchase and advert screen opened from it.
     */
    private val streamingSessionId = UUID.randomUUID().toString()

    /**
     * Resolved from the container on first use, by handleTariffsClicked.
     */
    private val purchaseProductLogic: PurchaseProductLogic by di.instance()

    /**
     * Built once per view model and released in onCleared.
     */
    val player: MediaPlayer = playerFactory()
    /**
     * Built by the container's factory from this player's ExoPlayer and released in onCleared.
     */
    private val horusScope = di.direct.factory<ExoPlayer, ExoplayerHorusScope>()(player.exoPlayer)
    /**
     * Polls the playback position while playing. It is cancelled when playback stops or a new poll
     * starts.
     */
    private var timelineJob: Job? = null
    /**
     * The coroutine that decides on and starts the current track. Each playTrack replaces it, so
     * only the latest choice can start playback.
     */
    private var playJob: Job? = null
    /**
     * Set when the app leaves the foreground while the player meant to play, so the next OnResume
     * resumes it. A track the user paused stays paused.
     */
    private var resumeOnReturn: Boolean = false

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updateOverlay { it.copy(isPlaying = isPlaying) }
            // The timeline is polled only while playing; a pause stops updates until playback
            // resumes.
            if (isPlaying) startTimeline() else timelineJob?.cancel()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Auto-advance: a finished track moves to the next in list order, with userInitiated
            // false.
            if (playbackState == Player.STATE_ENDED) playNext()
        }
    }

    init {
        player.exoPlayer.addListener(playerListener)
        horusService.track(horusScope, viewModelScope)
        // restore runs before collecting, so the first value applied is the stored setting. Every
        // later setMuted reaches the player and the overlay through this collector.
        viewModelScope.launch {
            playerMuteController.restore()
            playerMuteController.isMuted.collect { muted ->
                player.isMuted = muted
                updateOverlay { it.copy(isMuted = muted.selectable()) }
            }
        }
        viewModelScope.launch {
            // OnResume resumes only when resumeOnReturn was set. Every other lifecycle event
            // records whether the player meant to play and pauses it.
            featureSettings.lifecycleListener.events.collect {
                if (it == LifecycleEvent.OnResume) {
                    if (resumeOnReturn) player.resume()
                    resumeOnReturn = false
                    // Back from buying coins on the web: the purchase screen opens again.
                    if (fromPaymentCoins) observeClosePaymentCoinFlowListener(Unit)
                } else {
                    if (player.exoPlayer.playWhenReady) resumeOnReturn = true
                    player.pause()
                }
            }
        }
        // Starts the requested track as the user's choice. An unknown track id gives -1, which is
        // raised to index 0.
        initialProjectScreen {
            val tracks = _viewState.value.projectInformation?.tracks.orEmpty()
            playTrack(tracks.indexOfFirst { it.trackId == featureParams.trackId }.coerceAtLeast(0), userInitiated = true)
        }
    }

    /**
     * On success it stores the project, clears any earlier error, fills the overlay's title,
     * description and trailer flag, then tells the hint delegate and runs successInit. On failure
     * only the error and the loading flag change. Calling it again repeats the load.
     */
    fun initialProjectScreen(successInit: suspend () -> Unit): Job = viewModelScope.launch {
        runCatching { projectInteractor.loadProject(featureParams.projectId) }
            .onSuccess { project ->
                _viewState.update {
                    it.copy(
                        projectInformation = project,
                        error = null,
                        overlay = it.overlay.copy(
                            projectTitle = project.title,
                            projectDescription = project.description,
                            hasTrailer = project.tracks.any { track -> track.type == TrackType.TRAILER },
                        ),
                    )
                }
                featureSettings.hintOverlayDelegate.projectContentDidAppear()
                successInit()
            }
            .onFailure { error -> _viewState.update { it.copy(error = error, overlay = it.overlay.copy(isLoading = false)) } }
    }

    /**
     * Plays the chosen episode; unknown ids are ignored.
     */
    fun selectEpisode(trackId: Int) {
        // Nothing happens for an unknown id or while the project is not loaded.
        val index = _viewState.value.projectInformation?.tracks?.indexOfFirst { it.trackId == trackId } ?: -1
        if (index >= 0) playTrack(index, userInitiated = true)
    }

    /**
     * Plays the first episode of the chosen season.
     */
    fun selectSeason(seasonId: Int) {
        // Tracks are grouped by season and sorted by number, so the first match is the season's
        // lowest-numbered episode.
        val index = _viewState.value.projectInformation?.tracks?.indexOfFirst { it.seasonId == seasonId } ?: -1
        if (index >= 0) playTrack(index, userInitiated = true)
    }

    private fun playNext() {
        val state = _viewState.value
        // Stops after the last track: with 5 tracks and currentTrack 4, 5 < 5 fails and nothing
        // plays.
        if (state.currentTrack + 1 < state.projectInformation?.tracks.orEmpty().size) {
            playTrack(state.currentTrack + 1, userInitiated = false)
        }
    }

    /**
     * The purchase screen opens when the user chose the track, the first time playback reaches a
     * paid track in the project, or when the project opens it by itself.
     */
    private fun playTrack(index: Int, userInitiated: Boolean) {
        // Nothing happens while the project is not loaded or the index is out of range.
        val project = _viewState.value.projectInformation ?: return
        val track = project.tracks.getOrNull(index) ?: return
        // The old track pauses at once, so it doesn't keep playing while the new track's decision
        // is pending.
        player.pause()
        // The overlay resets for the new track: loading on, its season and episode numbers, like
        // unselected, timeline zeroed.
        _viewState.update {
            it.copy(
                currentTrack = index,
                overlay = it.overlay.copy(
                    isLoading = true,
                    episodeInfo = episodeInfo(project, track),
                    isCurrentTrackTrailer = track.type == TrackType.TRAILER,
                    isLiked = SelectableComponentState.UnSelected,
                    timelineInfo = TimelineInfo(),
                ),
            )
        }
        // The previous job is cancelled, so its slower decision or advert can't start an older
        // track.
        playJob?.cancel()
        playJob = viewModelScope.launch {
            if (!track.isFree) {
                when (val decision = purchaseInteractor.decide(track)) {
                    PurchaseDecision.Watch -> Unit
                    PurchaseDecision.PreviousTrackRequired -> {
                        updateOverlay { it.copy(isLoading = false) }
                        // The blocking screen's go-to action jumps to the earliest paid track that
                        // isn't waiting for a previous purchase.
                        featureSettings.navigationDelegate.navigateToSequentialBlocking(
                            onGoTo = { goToFirstTrackForPurchase() },
                            onAppearanceCallback = {},
                        )
                        return@launch
                    }

                    is PurchaseDecision.Purchase -> {
                        updateOverlay { it.copy(isLoading = false) }
                        // Read before the mark below. For example, auto-advance into a second paid
                        // track of a project not set to auto-open opens no screen: playback just
                        // stops with loading cleared.
                        val firstPaid = !firstPaidTrackWatchRepository.isFirstPaidTrackWatched(track.projectId)
                        if (userInitiated || firstPaid || autoOpenProjectsInteractor.isAutoOpen(track.projectId)) {
                            // Marked only when the screen really opens.
                            firstPaidTrackWatchRepository.markFirstPaidTrackWatched(track.projectId)
                            openPurchaseScreenAction(decision.details, streamingSessionId, track)
                        }
                        return@launch
                    }
                }
            }
            // Trailers never show an advert.
            if (track.type != TrackType.TRAILER) showAdvert()
            // showAdvert waits in suspendCoroutine, which ignores cancellation. A playTrack for
            // another track during the advert is caught here, before this track starts.
            if (!isActive) return@launch
            start(track)
        }
    }

    private suspend fun start(track: ComplexTrackDetails) {
        runCatching { playerConfigRepository.getPlayerConfig(track.trackId) }
            .onSuccess { config ->
                val subtitle = subtitleLanguageRepository.getSubtitleLanguage()?.takeIf { it in config.subtitles }
                _viewState.update {
                    it.copy(
                        languages = Languages(config.subtitles, config.audio, subtitle, config.audio.firstOrNull()),
                        overlay = it.overlay.copy(isLoading = false, hasSubtitles = config.subtitles.isNotEmpty()),
                    )
                }
                player.play(config.playbackUrl, subtitle)
                // Viewing history is sent after playback begins, and only when the config loaded.
                userViewingHistoryRepository.sendTrackAsViewingHistory(track.projectId, track.trackId)
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // runCatching also catches cancellation, so the line above rethrows it; any other
                // failure is shown as the error.
                _viewState.update { it.copy(error = error, overlay = it.overlay.copy(isLoading = false)) }
            }
    }

    private fun goToFirstTrackForPurchase() {
        // ProjectInteractor flags only paid tracks after the first purchasable one, so this finds
        // the earliest paid track, at or before that one.
        val index = _viewState.value.projectInformation?.tracks
            ?.indexOfFirst { !it.isFree && !it.requiresPreviousPurchase } ?: -1
        if (index >= 0) playTrack(index, userInitiated = true)
    }

    /**
     * Opens the purchase screen for the track if it still needs buying.
     */
    fun openPurchaseScreen(track: ComplexTrackDetails) {
        viewModelScope.launch {
            // The decision is asked again, so a track bought or unlocked since then doesn't reopen
            // the screen.
            val decision = purchaseInteractor.decide(track)
            if (decision is PurchaseDecision.Purchase) openPurchaseScreenAction(decision.details, streamingSessionId, track)
        }
    }

    /**
     * Buys the track with coins and plays it once bought.
     */
    fun purchaseTrackAction(track: ComplexTrackDetails): suspend () -> Result<Unit> = {
        purchaseInteractor.purchaseTrack(track).onSuccess {
            // The replay runs through selectEpisode, so playback passes the purchase decision
            // again.
            selectEpisode(track.trackId)
        }
    }

    /**
     * Buys the tapped coin tariff on the web; the project opens the purchase screen by itself from
     * then on.
     */
    fun handleTariffsClicked(buyInfo: TariffBuyInfo, availableInfo: PurchaseDetails) {
        viewModelScope.launch {
            // Auto-open is saved before the purchase call, so it holds whatever that call does.
            autoOpenProjectsInteractor.setAutoOpen(availableInfo.projectId, true)
            purchaseProductLogic.purchase(buyInfo.productId, featureSettings.purchaseLogicNavigationDelegate)
        }
    }

    /**
     * Asks the host to show an advert before the track; once it was watched to the end it is
     * marked watched (it gives coins), and the track starts either way.
     */
    private suspend fun showAdvert() {
        // Without an advert config, or if loading it fails, no advert is shown and the track
        // starts.
        val config = advertInteractor.getAdvertConfig().getOrNull() ?: return
        // Waits for the host's callback. A positive watched count hands the continuation to
        // loadAdvertAndShowScreenBody; otherwise it resumes at once.
        suspendCoroutine { continuation ->
            featureSettings.navigationDelegate.showAdvertScreen(config.advertUrl, streamingSessionId) { watched ->
                if (watched > 0) viewModelScope.launch { loadAdvertAndShowScreenBody(continuation) }
                else continuation.resume(Unit)
            }
        }
    }

    fun onEvent(event: ProjectEvent) {
        // The project and current track are read once, when the event arrives.
        val state = _viewState.value
        val project = state.projectInformation
        val track = project?.tracks?.getOrNull(state.currentTrack)
        when (event) {
            ProjectEvent.CheckOverlayState -> updateOverlay { it.copy(isVisible = !it.isVisible) }
            ProjectEvent.GoBack -> featureSettings.navigationDelegate.onBackPress()
            ProjectEvent.ShowProjectInfo -> {
                // Nothing happens when the project has no trailer.
                val trailer = project?.tracks?.firstOrNull { it.type == TrackType.TRAILER } ?: return
                featureSettings.navigationDelegate.navigateToTrailer(trailer, project.title, project.description, project.coverUrl)
            }

            // Goes through the controller, which stores the setting; the collector in init applies
            // it to the player and overlay.
            ProjectEvent.Mute -> viewModelScope.launch { playerMuteController.setMuted(true) }
            ProjectEvent.UnMute -> viewModelScope.launch { playerMuteController.setMuted(false) }
            ProjectEvent.OnLike -> if (track != null) toggleLike(track)
            ProjectEvent.OnFavorite -> if (project != null) toggleFavorite(project)
            ProjectEvent.AllEpisodes -> if (project != null) {
                featureSettings.hintOverlayDelegate.markAllEpisodesHintAsShown()
                // An episode picked in the list plays as the user's choice.
                featureSettings.navigationDelegate.navigateToAllEpisodes(project) { selectEpisode(it) }
            }

            ProjectEvent.Share -> if (project != null && track != null) {
                featureSettings.shareProjectAction(
                    project.projectId, track.trackId, project.title, track.seasonId, track.trackNumber, project.description,
                )
            }

            // The audio choice updates state and ExoPlayer's preferred audio language but isn't
            // saved, unlike the subtitle choice.
            ProjectEvent.Subtitles -> featureSettings.navigationDelegate.navigateToSubtitle(
                state.languages,
                chooseSubtitle = { chooseSubtitle(it) },
                chooseAudio = { language ->
                    _viewState.update { it.copy(languages = it.languages.copy(selectedAudio = language)) }
                    player.exoPlayer.trackSelectionParameters = player.exoPlayer.trackSelectionParameters.buildUpon()
                        .setPreferredAudioLanguage(language)
                        .build()
                },
            )

            is ProjectEvent.PlayPause -> if (event.isPlaying) player.pause() else player.resume()
            is ProjectEvent.Seeking -> updateOverlay { it.copy(timelineInfo = event.timelineInfo) }
            is ProjectEvent.SeekTo -> player.seekTo(event.timelineInfo.position)
        }
    }

    // The host sends TURN_OFF for subtitles off.
    private fun chooseSubtitle(choice: String) {
        // TURN_OFF becomes null, which clears the preferred text language and is saved as well.
        val language = choice.takeUnless { it == TURN_OFF }
        _viewState.update { it.copy(languages = it.languages.copy(selectedSubtitle = language)) }
        // Saved in the background; start reads it for later tracks.
        viewModelScope.launch { subtitleLanguageRepository.setSubtitleLanguage(language) }
        player.exoPlayer.trackSelectionParameters = player.exoPlayer.trackSelectionParameters.buildUpon()
            .setPreferredTextLanguage(language)
            .build()
    }

    private fun toggleLike(track: ComplexTrackDetails) {
        // Targets the opposite of Selected: UnSelected becomes true and Selected becomes false.
        // Loading shows until the call ends.
        val isLiked = _viewState.value.overlay.isLiked != SelectableComponentState.Selected
        updateOverlay { it.copy(isLiked = SelectableComponentState.Loading) }
        featureSettings.hintOverlayDelegate.markLikeHintAsShown()
        viewModelScope.launch {
            val result = runCatching { projectInteractor.setLike(track.trackId, isLiked) }
            // A failed call falls back to the opposite of the target.
            val liked = if (result.isSuccess) isLiked else !isLiked
            updateOverlay { it.copy(isLiked = liked.selectable()) }
            // The event goes out only after a successful change.
            if (result.isSuccess) analytics(if (isLiked) "like" else "unlike", track)
        }
    }

    private fun toggleFavorite(project: ComplexProjectDetails) {
        // Same scheme as toggleLike, with no analytics event.
        val isFavorite = _viewState.value.overlay.isFavorite != SelectableComponentState.Selected
        updateOverlay { it.copy(isFavorite = SelectableComponentState.Loading) }
        featureSettings.hintOverlayDelegate.markFavoriteHintAsShown()
        viewModelScope.launch {
            val result = runCatching { projectInteractor.setFavorite(project.projectId, isFavorite) }
            val favorite = if (result.isSuccess) isFavorite else !isFavorite
            updateOverlay { it.copy(isFavorite = favorite.selectable()) }
        }
    }

    /**
     * The host's listener receives the name with the project and track ids.
     */
    private fun analytics(name: String, track: ComplexTrackDetails) {
        featureSettings.analyticsListener(
            SdkAnalyticEvent(name, mapOf("project_id" to track.projectId, "track_id" to track.trackId))
        )
    }

    private fun startTimeline() {
        // Any earlier loop is cancelled first, so only one runs.
        timelineJob?.cancel()
        timelineJob = viewModelScope.launch {
            while (isActive) {
                val exo = player.exoPlayer
                // ExoPlayer reports a negative duration while it is unknown, so it is raised to 0.
                updateOverlay {
                    it.copy(timelineInfo = TimelineInfo(exo.currentPosition, exo.bufferedPosition, exo.duration.coerceAtLeast(0)))
                }
                delay(TIMELINE_PERIOD_MS)
            }
        }
    }

    /**
     * Season number is 0 when no season matches the track's seasonId.
     */
    private fun episodeInfo(project: ComplexProjectDetails, track: ComplexTrackDetails): EpisodeInfo =
        EpisodeInfo(project.seasons.firstOrNull { it.id == track.seasonId }?.number ?: 0, track.trackNumber)

    /**
     * Applies block to the overlay inside one atomic update of the view state.
     */
    private fun updateOverlay(block: (OverlayState) -> OverlayState) {
        _viewState.update { it.copy(overlay = block(it.overlay)) }
    }

    private fun Boolean.selectable(): SelectableComponentState =
        if (this) SelectableComponentState.Selected else SelectableComponentState.UnSelected

    /**
     * The listener is removed first, so no player callback reaches this view model while the scope
     * and player are released.
     */
    override fun onCleared() {
        player.exoPlayer.removeListener(playerListener)
        horusScope.release()
        player.release()
    }

    private companion object {
        /**
         * 500 ms gives two timeline updates per second.
         */
        const val TIMELINE_PERIOD_MS = 500L
        const val TURN_OFF = "turn_off"
    }
}
