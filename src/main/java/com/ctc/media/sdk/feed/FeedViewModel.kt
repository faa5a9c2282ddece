/*
 * Runs the feed screen around one MediaPlayer. onPageShown switches playback to the shown page's
 * track and cancels any earlier load. The like and favourite toggles change FeedViewState first
 * and roll back if the server call fails. Mute changes flow from PlayerMuteController into the
 * player, and the host's lifecycle events pause or resume it. Host settings are read through a
 * lambda at each use, so a null result skips that callback.
 */
package com.ctc.media.sdk.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feed.feature.FeedFeatureSettings
import com.ctc.media.sdk.player.volume.PlayerMuteController
import com.ctc.media.sdk.services.horus.HorusService
import com.ctc.media.sdk.services.horus.scopes.ExoplayerHorusScope
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import com.ctc.media.sdk.utils.LifecycleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.factory
import ru.lorveren.player_sdk.core.MediaPlayer

/**
 * The user's marks on the feed's videos changed on this screen, over what the pages brought.
 */
data class FeedViewState(
    val currentTrackId: Int? = null,
    val likes: Map<Int, Boolean> = emptyMap(),
    val favorites: Map<Int, Boolean> = emptyMap(),
    val isVideoLoading: Boolean = false,
) {
    /**
     * A change made on this screen wins over the page's value. When likes maps 5 to false, an item
     * with trackId 5 and isLiked true reads as not liked.
     */
    fun isLiked(item: FeedItem): Boolean = likes[item.trackId] ?: item.isLiked

    /**
     * Favourites are keyed by project id, so toggling one item changes every item of that project.
     */
    fun isFavorite(item: FeedItem): Boolean = favorites[item.projectInfo.projectId] ?: item.isFavorite
}

/**
 * The feed: one player plays the video of the page shown; like and favourite toggle against the
 * server, the mute switch is shared with the other players of the SDK, and the player's telemetry
 * is sent while the feed lives.
 */
class FeedViewModel(
    val player: MediaPlayer,
    private val feedInteractor: FeedInteractor,
    private val subtitleLanguageRepository: SubtitleLanguageRepository,
    private val settings: () -> FeedFeatureSettings?,
    horusService: HorusService,
    private val playerMuteController: PlayerMuteController,
    di: DI,
) : ViewModel() {
    private val _viewState = MutableStateFlow(FeedViewState())
    val viewState: StateFlow<FeedViewState> = _viewState.asStateFlow()

    val isMuted: StateFlow<Boolean> = playerMuteController.isMuted

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a new collector reuses them instead of
     * reloading.
     */
    val feed: Flow<PagingData<FeedItem>> = feedInteractor.feed().cachedIn(viewModelScope)

    private val horusScope = di.direct.factory<ExoPlayer, ExoplayerHorusScope>()(player.exoPlayer)

    private var playbackJob: Job? = null

    init {
        horusService.track(horusScope, viewModelScope)
        // The saved mute state is restored before collecting starts. After that, each change,
        // including changes made through the controller elsewhere, is applied to the player.
        viewModelScope.launch {
            playerMuteController.restore()
            playerMuteController.isMuted.collect { player.isMuted = it }
        }
        viewModelScope.launch {
            // Resume restarts the player, and any other lifecycle event pauses it. Settings are
            // read only once here, so if they are null at creation, nothing is collected.
            settings()?.lifecycleListener?.events?.collect {
                when (it) {
                    LifecycleEvent.OnResume -> player.resume()
                    else -> player.pause()
                }
            }
        }
    }

    fun onPageShown(item: FeedItem) {
        // A repeated call for the track that is already current is ignored, so showing the same
        // page again does not restart playback.
        if (_viewState.value.currentTrackId == item.trackId) return
        // The first page shown is not a swipe, but every later change of track is.
        val isSwipe = _viewState.value.currentTrackId != null
        _viewState.update { it.copy(currentTrackId = item.trackId, isVideoLoading = true) }
        // Cancelling the previous load stops a slow answer for an earlier page from starting its
        // video over the current one.
        playbackJob?.cancel()
        playbackJob = viewModelScope.launch {
            if (isSwipe && !feedInteractor.wasFeedSwiped()) {
                // NonCancellable lets the swipe mark and the host's hint callback finish even if
                // the user swipes again in the meantime.
                withContext(NonCancellable) {
                    feedInteractor.markFeedSwiped()
                    settings()?.guideActionDelegate?.feedWasSwiped()
                }
            }
            // A fetch cancelled mid-flight throws a CancellationException, which runCatching turns
            // into a failure. ensureActive rethrows it, so a page left during loading shows no
            // error dialog. The dialog's retry calls onRetry with the same item.
            runCatching { feedInteractor.getPlaybackUrl(item.trackId) }
                .also { ensureActive() }
                .onSuccess { player.play(it, subtitleLanguageRepository.getSubtitleLanguage()) }
                .onFailure { settings()?.navigationDelegate?.navigateToErrorDialog { onRetry(item) } }
            // Reached after either success or failure. A cancelled job never gets here, which
            // leaves the flag to the newer job.
            _viewState.update { it.copy(isVideoLoading = false) }
        }
    }

    /**
     * Clearing the current track gets past the repeated-track guard and also keeps the retry from
     * counting as a swipe.
     */
    private fun onRetry(item: FeedItem) {
        _viewState.update { it.copy(currentTrackId = null) }
        onPageShown(item)
    }

    /**
     * The toggled value is shown at once. For example, a liked item becomes false, and if the
     * server call fails, its entry is set back to true. Analytics are sent only on success.
     */
    fun onLike(item: FeedItem) {
        val isLiked = !_viewState.value.isLiked(item)
        _viewState.update { it.copy(likes = it.likes + (item.trackId to isLiked)) }
        viewModelScope.launch {
            runCatching { feedInteractor.setLike(item.trackId, isLiked) }
                .onSuccess { analytics(if (isLiked) "like" else "unlike", item) }
                .onFailure { _viewState.update { it.copy(likes = it.likes + (item.trackId to !isLiked)) } }
        }
    }

    fun onFavorite(item: FeedItem) {
        val projectId = item.projectInfo.projectId
        val isFavorite = !_viewState.value.isFavorite(item)
        _viewState.update { it.copy(favorites = it.favorites + (projectId to isFavorite)) }
        viewModelScope.launch {
            runCatching { feedInteractor.setFavorite(projectId, isFavorite) }
                .onSuccess { analytics(if (isFavorite) "favorite" else "unfavorite", item) }
                .onFailure { _viewState.update { it.copy(favorites = it.favorites + (projectId to !isFavorite)) } }
        }
    }

    /**
     * Only the controller is told; the collector started in init passes the new value on to the
     * player.
     */
    fun onMute(isMuted: Boolean) {
        viewModelScope.launch { playerMuteController.setMuted(isMuted) }
    }

    fun onShare(item: FeedItem) {
        settings()?.shareProjectAction?.invoke(item.projectInfo.projectId, item.trackId, item.projectInfo.projectTitle, item.deepLink)
    }

    fun onOpenProject(item: FeedItem) {
        settings()?.navigationDelegate?.navigateToProjectScreen(item.deepLink)
    }

    private fun analytics(name: String, item: FeedItem) {
        settings()?.analyticsListener?.invoke(
            SdkAnalyticEvent(name, mapOf("project_id" to item.projectInfo.projectId, "track_id" to item.trackId))
        )
    }

    /**
     * The Horus scope built from the player's ExoPlayer is released before the player itself.
     */
    override fun onCleared() {
        horusScope.release()
        player.release()
    }
}
