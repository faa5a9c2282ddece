/*
 * Drives the story viewer as an MVI view model: obtainEvent receives each StoryScreenEvent,
 * changes StoryScreenState through updateState and sends one-off StoryScreenAction values such as
 * OnBack or NavigateToAuth through setViewAction. Story content loads lazily per story, the active
 * story first, and playback moves with the position helpers from StoryPlaybackNavigation. Favorite
 * status is shared through favoriteEventBus: the init collector applies published values, and
 * loads and toggles here publish theirs back. When a guest taps favorite, an auth dialog opens,
 * navigateToAuth remembers the project, and the next LoadData adds it once the user is authorized.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import com.eltedor.domashniy.data.dto.widgets.StoryContentButtonType
import com.eltedor.domashniy.domain.usecase.LoadProjectFavoriteStateUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadStoryContentUseCase
import com.eltedor.domashniy.domain.usecase.widgets.MarkStoryViewedUseCase
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.FavoriteSnackBarRequest
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenAction
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenEvent
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenState
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewCloseClickEvent
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewLeftClickEvent
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewPressButtonClickEvent
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewRightClickEvent
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase

class StoryScreenViewModel(
    private val loadStoryContentUseCase: LoadStoryContentUseCase,
    private val markStoryViewedUseCase: MarkStoryViewedUseCase,
    private val loadProjectFavoriteStateUseCase: LoadProjectFavoriteStateUseCase,
    private val authorizationService: AuthorizationService,
    private val favoriteUseCase: FavoriteUseCase,
    private val favoriteEventBus: FavoriteEventBus,
    private val analyticService: AnalyticService,
) : MVIBaseViewModel<StoryScreenState, StoryScreenAction, StoryScreenEvent>(
    initialState = StoryScreenState()
) {

    /**
     * Project ids whose favorite status is being fetched now. Set.add returning false blocks a
     * second concurrent fetch for the same project, and the finally block in
     * loadFavoriteStateIfNeeded removes the id after success, failure or cancellation.
     */
    private val loadingFavoriteProjectIds = mutableSetOf<String>()
    /**
     * Project a guest wanted to favorite before signing in. navigateToAuth sets it,
     * resumePendingFavoriteAfterAuth takes and clears it on the next LoadData, and an authorized
     * favorite tap also clears it.
     */
    private var pendingPostAuthFavoriteProjectId: String? = null
    /**
     * Counter behind FavoriteSnackBarRequest ids. Each request gets the next value, starting at 1,
     * so the view can acknowledge one specific request.
     */
    private var favoriteSnackBarRequestId = 0L
    /**
     * True while an auth dialog opened by a favorite tap is pending, so repeated guest taps do not
     * reopen it. Dismiss, cancel, navigation to auth and an authorized tap reset it.
     */
    private var isInitFavoriteFlow = false

    companion object {
        private const val TAG = "StoryScreenViewModel"
    }

    init {
        // Keeps every story in step with favorite values published on the bus. Projects missing
        // from the map keep their current flag; projects present in it also stop showing the
        // loading indicator.
        viewModelScope.launch {
            favoriteEventBus.states.collect { favorites ->
                updateState { currentState ->
                    currentState.copy(
                        stories = currentState.stories.map { story ->
                            val favorite = favorites[story.storyPreview.project.id]
                            if (favorite == null) {
                                story
                            } else {
                                story.copy(
                                    isFavorite = favorite,
                                    isFavoriteLoading = false,
                                )
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * Routes each view event. Tap events post their analytics event first and then reuse the
     * untracked movement; for example, OnRightTap posts WhatsViewRightClickEvent and then behaves
     * like OnNext.
     */
    override fun obtainEvent(viewEvent: StoryScreenEvent) {
        when (viewEvent) {
            is StoryScreenEvent.LoadData -> initialize(viewEvent.args)

            is StoryScreenEvent.StoryPageChanged -> trackPagerSwipeAndActivate(viewEvent.index)
            StoryScreenEvent.OnNext -> moveNext()
            StoryScreenEvent.OnRightTap -> {
                analyticService.post(WhatsViewRightClickEvent())
                moveNext()
            }
            StoryScreenEvent.OnLeftTap -> {
                analyticService.post(WhatsViewLeftClickEvent())
                movePrevious()
            }
            // A left swipe jumps to the next whole story and a right swipe to the previous one,
            // skipping any remaining items.
            StoryScreenEvent.OnLeftSwipe -> moveToNextStory()
            StoryScreenEvent.OnRightSwipe -> moveToPreviousStory()
            StoryScreenEvent.OnVolumeClick -> updateState { it.copy(volumeEnabled = !it.volumeEnabled) }
            StoryScreenEvent.ActionButtonClick -> handleActionButtonClick()
            StoryScreenEvent.FavoriteClick -> handleFavoriteClick()
            is StoryScreenEvent.FavoriteSnackBarShown -> updateState { currentState ->
                if (currentState.favoriteSnackBarRequest?.id == viewEvent.requestId) {
                    // The request is cleared only when the shown id is still the current one, so
                    // an acknowledgement for an older request leaves a newer pending snackbar in
                    // place.
                    currentState.copy(favoriteSnackBarRequest = null)
                } else {
                    currentState
                }
            }
            is StoryScreenEvent.ItemRendered -> markRenderedItem(viewEvent.storyId, viewEvent.itemId)

            StoryScreenEvent.OnBack -> setViewAction(StoryScreenAction.OnBack)
            // Navigates like OnBack but is recorded in analytics as a close click.
            StoryScreenEvent.CloseStoryClick -> {
                analyticService.post(WhatsViewCloseClickEvent())
                setViewAction(StoryScreenAction.OnBack)
            }

            // Closing or cancelling the dialog ends the pending favorite flow, so the next guest
            // tap can open the dialog again.
            StoryScreenEvent.DismissAuthDialog -> {
                isInitFavoriteFlow = false
                dismissAuthDialog()
            }
            StoryScreenEvent.OnAuthDialogClick -> navigateToAuth()
            StoryScreenEvent.OnCancelAuthClick -> {
                isInitFavoriteFlow = false
                dismissAuthDialog()
            }
        }
    }

    /**
     * Builds the screen state from navigation args only on the first LoadData; later LoadData
     * calls keep the existing stories and viewing progress.
     */
    private fun initialize(args: StoryDetailArgs) {
        // Empty args leave the state untouched, including the default empty story list.
        if (args.stories.isEmpty()) return
        if (viewState.stories.isNotEmpty()) {
            // A pending post-auth favorite takes over; otherwise only the active story's favorite
            // status is checked again.
            if (resumePendingFavoriteAfterAuth()) return
            loadFavoriteStateIfNeeded(viewState.activeStoryIndex)
            return
        }
        // Starts at the story whose id matches initialStoryId, or at 0 when none matches.
        val activeIndex = args.stories.indexOfFirst { it.id == args.initialStoryId }
            .takeIf { it >= 0 } ?: 0
        updateState {
            StoryScreenState(
                stories = args.stories.map { story ->
                    val projectId = story.project.id
                    val favorite = favoriteEventBus.states.value[projectId]
                    // A value already on the bus wins over the preview's favorite flag. The
                    // loading indicator shows only for an authorized user with a non-blank project
                    // id and no bus value, because only then can loadFavoriteStateIfNeeded fetch
                    // it.
                    StoryState(
                        storyPreview = story,
                        isFavorite = favorite ?: story.isFavorite,
                        isFavoriteLoading = authorizationService.isAuth() &&
                            projectId.isNotBlank() &&
                            favorite == null,
                    )
                },
                activeStoryIndex = activeIndex,
                volumeEnabled = it.volumeEnabled,
            )
        }
        // force is needed because activeStoryIndex already equals activeIndex, and the same-index
        // guard in activateStory would otherwise skip loading content and favorite state.
        activateStory(activeIndex, force = true)
        // The remaining stories start loading after the active one, in index order.
        viewState.stories.indices
            .filterNot { it == activeIndex }
            .forEach(::loadStoryIfNeeded)
    }

    /**
     * Returns true whenever a pending project existed, even if the add is skipped later, so
     * initialize does not also run the normal favorite refresh.
     */
    private fun resumePendingFavoriteAfterAuth(): Boolean {
        val projectId = pendingPostAuthFavoriteProjectId ?: return false
        // Cleared before the coroutine starts, so the add is tried at most once per sign-in round
        // trip.
        pendingPostAuthFavoriteProjectId = null

        launchViewModelScope {
            // Waits for the first emitted auth state; any state other than Authorized drops the
            // pending add with no retry.
            val authorizationState = authorizationService.authStateFlow.first()
            if (authorizationState !is AuthorizationState.Authorized) return@launchViewModelScope

            addFavoriteAfterAuth(projectId)
        }
        return true
    }

    /**
     * Always adds rather than toggles. The first loading update also clears the error on every
     * story of this project, because error defaults to null.
     */
    private suspend fun addFavoriteAfterAuth(projectId: String) {
        updateFavoriteLoadingState(projectId, loading = true)
        favoriteUseCase.addFavorite(projectId)
            .onSuccess {
                updateFavoriteState(projectId, isFavorite = true)
                favoriteEventBus.publish(projectId, isFavorite = true)
                showFavoriteSnackBar(isFavorite = true)
            }
            .onFailure { throwable ->
                SentryLogcatAdapter.e(
                    TAG,
                    "Failed to add project $projectId to favorites after auth",
                    throwable,
                )
                // On failure every story of the project stops loading and gets the error, unlike
                // handleFavoriteClick, which puts the error on the tapped story only.
                updateFavoriteLoadingState(projectId, loading = false, error = throwable)
            }
    }

    /**
     * Pager swipes post the same left and right events as taps, picked by direction. Moving from
     * index 1 to 2 posts a right event, 2 to 1 posts a left one, and an unchanged index posts
     * nothing.
     */
    private fun trackPagerSwipeAndActivate(index: Int) {
        val previousIndex = viewState.activeStoryIndex
        if (index != previousIndex) {
            analyticService.post(
                if (index > previousIndex) WhatsViewRightClickEvent() else WhatsViewLeftClickEvent(),
            )
        }
        activateStory(index)
    }

    /**
     * Makes a story active and places it at its first unviewed item; an index outside the list is
     * ignored.
     */
    private fun activateStory(index: Int, force: Boolean = false) {
        val story = viewState.stories.getOrNull(index) ?: return
        // Re-selecting the active story does nothing unless forced, so a pager callback for the
        // current page does not reset the item index.
        if (!force && index == viewState.activeStoryIndex) return

        // A fully viewed story replays from the start because its viewed set is cleared.
        // isCompletionReported is left as it is, so the replay does not report completion again.
        val viewedIds = if (story.isFullyViewed) emptySet() else story.viewedItemIds
        // Example: items a, b and c with viewed {a} give index 1. With no items loaded yet,
        // indexOfFirst returns -1 and the index falls back to 0, which loadStoryIfNeeded
        // recomputes once content arrives.
        val firstUnviewed = story.items.indexOfFirst { it.id !in viewedIds }.takeIf { it >= 0 } ?: 0
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.mapIndexed { storyIndex, item ->
                    if (storyIndex == index) item.copy(viewedItemIds = viewedIds) else item
                },
                activeStoryIndex = index,
                activeItemIndex = firstUnviewed,
            )
        }
        // Both requests run after the state switch, so they read the new active story index.
        loadFavoriteStateIfNeeded(index)
        loadStoryIfNeeded(index)
    }

    /**
     * Fetches a story's content at most once at a time. Loaded or in-flight stories are skipped,
     * while a failed one, whose isLoaded is still false, is fetched again on the next call.
     */
    private fun loadStoryIfNeeded(index: Int) {
        val story = viewState.stories.getOrNull(index) ?: return
        if (story.isLoaded || story.isLoading) return

        // The story is marked loading before the coroutine launches, so a second call made before
        // the result arrives sees isLoading and returns.
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.mapIndexed { storyIndex, item ->
                    if (storyIndex == index) item.copy(isLoading = true, error = null) else item
                },
            )
        }
        viewModelScope.launch {
            runCatching {
                loadStoryContentUseCase.loadStoryContent(story.storyId)
            }.onSuccess { content ->
                updateState { currentState ->
                    val targetIndex = currentState.stories.indexOfFirst { it.storyId == content.storyId }
                    // The result is matched by storyId rather than by the original index, and it
                    // is dropped when no story has that id.
                    if (targetIndex < 0) return@updateState currentState
                    val updatedStory = currentState.stories[targetIndex].copy(
                        isLoading = false,
                        isLoaded = true,
                        error = null,
                        news = content.news,
                        button = content.button,
                        items = content.items,
                    )
                    // The active item is recomputed only when this is the active story, because
                    // activateStory set it before any items existed; other stories leave
                    // activeItemIndex as it is.
                    val firstUnviewed = updatedStory.items
                        .indexOfFirst { it.id !in updatedStory.viewedItemIds }
                        .takeIf { it >= 0 } ?: 0
                    currentState.copy(
                        stories = currentState.stories.mapIndexed { storyIndex, item ->
                            if (storyIndex == targetIndex) updatedStory else item
                        },
                        activeItemIndex = if (currentState.activeStoryIndex == targetIndex) {
                            firstUnviewed
                        } else {
                            currentState.activeItemIndex
                        },
                    )
                }
            }.onFailure { throwable ->
                SentryLogcatAdapter.e(TAG, "Failed to load story ${story.storyId}", throwable)
                // Failure clears isLoading and stores the error but leaves isLoaded false, which
                // is what lets loadStoryIfNeeded retry.
                updateState { currentState ->
                    val targetIndex = currentState.stories.indexOfFirst { it.storyId == story.storyId }
                    if (targetIndex < 0) return@updateState currentState
                    currentState.copy(
                        stories = currentState.stories.mapIndexed { storyIndex, item ->
                            if (storyIndex == targetIndex) {
                                item.copy(isLoading = false, error = throwable)
                            } else {
                                item
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * Advancing past the last item of the last story closes the screen, because nextPosition
     * returns null there.
     */
    private fun moveNext() {
        val next = viewState.nextPosition()
        if (next == null) {
            setViewAction(StoryScreenAction.OnBack)
        } else {
            moveTo(next)
        }
    }

    /**
     * At the first item of the first story there is no previous position, so the tap does nothing.
     */
    private fun movePrevious() {
        viewState.previousPosition()?.let(::moveTo)
    }

    private fun moveToNextStory() {
        viewState.nextStoryPosition()?.let(::moveTo)
    }

    private fun moveToPreviousStory() {
        viewState.previousStoryPosition()?.let(::moveTo)
    }

    private fun moveTo(position: StoryPlaybackPosition) {
        // A move to another story goes through activateStory, which picks its own item index and
        // ignores position.itemIndex; only moves within the same story set the item index
        // directly.
        if (position.storyIndex != viewState.activeStoryIndex) {
            activateStory(position.storyIndex)
            return
        }
        updateState { it.copy(activeItemIndex = position.itemIndex) }
    }

    /**
     * Records a rendered item as viewed only when it is the active item of the active story, so
     * renders of neighbouring pager pages do not count.
     */
    private fun markRenderedItem(storyId: String, itemId: String) {
        val position = viewState.renderedItemPosition(
            storyId = storyId,
            itemId = itemId,
        ) ?: return
        val story = viewState.stories.getOrNull(position.storyIndex) ?: return
        // Null means nothing changed and nothing needs reporting, for example when the item was
        // already viewed and completion was already reported.
        val update = story.recordViewedItem(itemId) ?: return
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.mapIndexed { index, item ->
                    if (index == position.storyIndex) update.story else item
                },
            )
        }
        // Completion is sent once per story. The stored update has already set
        // isCompletionReported before the call returns, so renders made in the meantime do not
        // report it twice.
        if (!update.shouldReportCompletion) return
        viewModelScope.launch {
            runCatching {
                // Uses the story snapshot taken before the update, so items.size is the item count
                // at render time.
                markStoryViewedUseCase.markViewed(
                    story.storyId,
                    story.storyPreview.updatedAt,
                    story.items.size,
                )
            }.onFailure { throwable ->
                SentryLogcatAdapter.e(
                    TAG,
                    "Failed to mark story ${story.storyId} viewed",
                    throwable,
                )
                // If reporting fails, the completion counts as unreported, so a later render
                // reports it again.
                updateState { currentState ->
                    val targetIndex = currentState.stories.indexOfFirst { it.storyId == story.storyId }
                    if (targetIndex < 0) return@updateState currentState
                    currentState.copy(
                        stories = currentState.stories.mapIndexed { index, item ->
                            if (index == targetIndex) {
                                item.copy(isCompletionReported = false)
                            } else {
                                item
                            }
                        },
                    )
                }
            }
        }
    }

    /**
     * Makes sure the favorite flag of a story's project is known, using the bus cache before a
     * network load.
     */
    private fun loadFavoriteStateIfNeeded(storyIndex: Int) {
        val story = viewState.stories.getOrNull(storyIndex) ?: return
        val projectId = story.storyPreview.project.id
        val cachedFavorite = favoriteEventBus.states.value[projectId]
        // A cached bus value is applied to every story of the project with no load, and it also
        // ends any loading indicator.
        if (cachedFavorite != null) {
            updateFavoriteState(projectId, cachedFavorite)
            return
        }
        // Guests, blank project ids and projects already loading are skipped. The add call both
        // checks for and registers the project in one step.
        if (!authorizationService.isAuth() ||
            projectId.isBlank() ||
            !loadingFavoriteProjectIds.add(projectId)
        ) {
            return
        }

        // Every story of the project shows the loading indicator, not only the requested one.
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.map { item ->
                    if (item.storyPreview.project.id == projectId) {
                        item.copy(isFavoriteLoading = true)
                    } else {
                        item
                    }
                },
            )
        }
        viewModelScope.launch {
            try {
                runCatching {
                    loadProjectFavoriteStateUseCase.load(projectId)
                }.onSuccess { loadedStatus ->
                    // A state already published on the bus wins over the loaded one
                    val busStatus = favoriteEventBus.states.value[projectId]
                    updateFavoriteState(projectId, isFavorite = busStatus ?: loadedStatus)
                    // The loaded value is published only when the bus was still empty, so it never
                    // overwrites a value published while the load was running.
                    if (busStatus == null) {
                        favoriteEventBus.publish(projectId, loadedStatus)
                    }
                }.onFailure { throwable ->
                    SentryLogcatAdapter.e(
                        TAG,
                        "Failed to load favorite state for project $projectId",
                        throwable,
                    )
                    updateState { currentState ->
                        currentState.copy(
                            stories = currentState.stories.map { item ->
                                if (item.storyPreview.project.id == projectId) {
                                    item.copy(isFavoriteLoading = false)
                                } else {
                                    item
                                }
                            },
                        )
                    }
                }
            } finally {
                // finally runs on success, failure and cancellation, so the project can be loaded
                // again later.
                loadingFavoriteProjectIds.remove(projectId)
            }
        }
    }

    /**
     * Sets the favorite flag on every story that shares the project and ends its loading
     * indicator; error is left unchanged.
     */
    private fun updateFavoriteState(projectId: String, isFavorite: Boolean) {
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.map { story ->
                    if (story.storyPreview.project.id == projectId) {
                        story.copy(
                            isFavorite = isFavorite,
                            isFavoriteLoading = false,
                        )
                    } else {
                        story
                    }
                },
            )
        }
    }

    /**
     * Unlike updateFavoriteState, this also overwrites error on each matching story, so calling it
     * without an error clears any earlier one.
     */
    private fun updateFavoriteLoadingState(
        projectId: String,
        loading: Boolean,
        error: Throwable? = null,
    ) {
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.map { story ->
                    if (story.storyPreview.project.id == projectId) {
                        story.copy(
                            isFavoriteLoading = loading,
                            error = error,
                        )
                    } else {
                        story
                    }
                },
            )
        }
    }

    /**
     * Handles the active story's content button; nothing happens when there is no active story or
     * no button.
     */
    private fun handleActionButtonClick() {
        val activeStory = activeStory(viewState) ?: return
        val button = activeStory.button ?: return
        // Analytics is posted before the type check, so a press on an UNKNOWN button is still
        // tracked.
        trackPressButton(activeStory, button.title)
        when (button.type) {
            StoryContentButtonType.ACTION -> {
                // A blank URL is ignored; any other URL is handed to DeeplinkHandler.
                if (button.url.isNotBlank()) {
                    DeeplinkHandler.setDeeplink(button.url)
                }
            }
            // A favorite button behaves exactly like the favorite tap, including the auth dialog
            // for guests.
            StoryContentButtonType.FAVORITE -> handleFavoriteClick()
            StoryContentButtonType.UNKNOWN -> Unit
        }
    }

    /**
     * Builds the press event with 1-based positions; activeStoryIndex 0 and activeItemIndex 2 give
     * positionStory 1 and position 3. projectId is sent only when the story has no news, and
     * slideId is empty when the item index is out of range.
     */
    private fun trackPressButton(story: StoryState, buttonTitle: String) {
        val newsId = story.news?.id
        analyticService.post(
            WhatsViewPressButtonClickEvent(
                buttonName = buttonTitle,
                positionStory = viewState.activeStoryIndex + 1,
                position = viewState.activeItemIndex + 1,
                storyId = story.storyId,
                slideId = story.items.getOrNull(viewState.activeItemIndex)?.id.orEmpty(),
                projectId = if (newsId == null) story.storyPreview.project.id else null,
                newsId = newsId,
            ),
        )
    }

    private fun handleFavoriteClick() {
        val storyIndex = viewState.activeStoryIndex
        val story = viewState.stories.getOrNull(storyIndex) ?: return
        val projectId = story.storyPreview.project.id
        if (projectId.isBlank()) return
        // A guest gets the auth dialog once per flow; further taps are ignored until the flow is
        // reset.
        if (!authorizationService.isAuth()) {
            if (!isInitFavoriteFlow) {
                isInitFavoriteFlow = true
                showAuthDialog()
            }
            return
        }
        // Taps during an in-flight load or toggle are ignored, which keeps add and delete calls
        // from overlapping.
        if (story.isFavoriteLoading) return
        isInitFavoriteFlow = false
        // An explicit tap replaces any remembered post-auth favorite.
        pendingPostAuthFavoriteProjectId = null
        updateState { currentState ->
            currentState.copy(
                stories = currentState.stories.map { item ->
                    if (item.storyPreview.project.id == projectId) item.copy(isFavoriteLoading = true) else item
                },
            )
        }
        launchViewModelScope {

            // The direction comes from the snapshot taken at tap time: a story showing isFavorite
            // true is deleted and one showing false is added. The success update uses the same
            // flag.
            val shouldAddToFavorites = !story.isFavorite
            val result = if (story.isFavorite) {
                favoriteUseCase.deleteFavorite(projectId)
            } else {
                favoriteUseCase.addFavorite(projectId)
            }
            result
                .onSuccess {
                    // On success, every story of this project is updated. On failure below, every
                    // story of this project stops loading and only the tapped story gets the error.
                    updateState { currentState ->
                        currentState.copy(
                            stories = currentState.stories.map { item ->
                                if (item.storyPreview.project.id == projectId) {
                                    item.copy(
                                        isFavorite = shouldAddToFavorites,
                                        isFavoriteLoading = false,
                                    )
                                } else {
                                    item
                                }
                            },
                        )
                    }
                    favoriteEventBus.publish(projectId, isFavorite = shouldAddToFavorites)
                    showFavoriteSnackBar(isFavorite = shouldAddToFavorites)
                }
                .onFailure { throwable ->
                    SentryLogcatAdapter.e(TAG, throwable.message, throwable)
                    updateState { currentState ->
                        currentState.copy(
                            stories = currentState.stories.mapIndexed { index, item ->
                                if (index == storyIndex) {
                                    // storyIndex was captured at tap time, so the error lands on
                                    // the tapped story even if the user has moved to another one.
                                    item.copy(
                                        isFavoriteLoading = false,
                                        error = throwable,
                                    )
                                } else if (item.storyPreview.project.id == projectId) {
                                    item.copy(isFavoriteLoading = false)
                                } else {
                                    item
                                }
                            },
                        )
                    }
                }
        }
    }

    private fun showAuthDialog() {
        updateState { currentState ->
            currentState.copy(isShowAuth = true)
        }
    }

    private fun dismissAuthDialog() {
        updateState { currentState ->
            currentState.copy(isShowAuth = false)
        }
    }

    /**
     * Remembers the active project before sending NavigateToAuth, so the next LoadData can finish
     * the favorite. With no active story or a blank project id nothing happens and the dialog
     * stays open.
     */
    private fun navigateToAuth() {
        val projectId = activeStory(viewState)?.storyPreview?.project?.id.orEmpty()
        if (projectId.isBlank()) return
        pendingPostAuthFavoriteProjectId = projectId
        isInitFavoriteFlow = false
        dismissAuthDialog()
        setViewAction(StoryScreenAction.NavigateToAuth)
    }

    private fun showFavoriteSnackBar(isFavorite: Boolean) {
        val request = createFavoriteSnackBarRequest(isFavorite)
        updateState { currentState ->
            currentState.copy(favoriteSnackBarRequest = request)
        }
    }

    /**
     * Each call increments the counter first, so ids start at 1 and never repeat within this view
     * model.
     */
    private fun createFavoriteSnackBarRequest(isFavorite: Boolean): FavoriteSnackBarRequest {
        favoriteSnackBarRequestId += 1
        return FavoriteSnackBarRequest(
            id = favoriteSnackBarRequestId,
            isFavorite = isFavorite,
        )
    }

    /**
     * Null when activeStoryIndex is outside the story list, for example before LoadData fills it.
     */
    private fun activeStory(state: StoryScreenState): StoryState? =
        state.stories.getOrNull(state.activeStoryIndex)
}

private fun List<StoryScreenContract.StoryState>.updateAt(
    index: Int,
    transform: (StoryScreenContract.StoryState) -> StoryScreenContract.StoryState,
): List<StoryScreenContract.StoryState> = mapIndexed { i, story ->
    if (i == index) transform(story) else story
}
