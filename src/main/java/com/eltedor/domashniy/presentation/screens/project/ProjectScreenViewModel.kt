/*
 * Drives the project screen. It builds the initial state from the route, loads project data
 * through the interactor, and turns each UI event into state changes, analytics posts and one-off
 * actions. Loading runs in one guarded job. Season tabs switch between series lists cached from
 * that load, while the all-episodes sheet gets a new paged flow for each season it shows. Favorite
 * and notification toggles need an authorized user; otherwise they set a pending flag and show the
 * auth dialog, and later auth events resume the pending toggle. Auth changes after the first
 * emission reload the content, and favorite changes published on the shared bus update this
 * screen's flag.
 */
package com.eltedor.domashniy.presentation.screens.project

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.eltedor.domashniy.analytics.events.project.ProjectAboutClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectAllEpisodesClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectEpisodeClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectEpisodeClickFromAllEpisodesEvent
import com.eltedor.domashniy.analytics.events.project.ProjectTabSeasonClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectWatchButtonEvent
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import com.eltedor.domashniy.domain.interactors.project.ProjectInteractor
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.pagination.OldSeriesSource
import com.eltedor.domashniy.presentation.screens.project.models.AboutProjectEntity
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenAction
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenEvent
import com.eltedor.domashniy.presentation.screens.project.models.ProjectScreenState
import com.eltedor.domashniy.presentation.screens.project.models.ProjectTrackPlayingEntity
import com.eltedor.domashniy.presentation.screens.project.models.header.HeaderButtonData
import com.eltedor.domashniy.presentation.screens.project.models.header.ProjectHeaderData
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.events.notification_projects.NotifyProjectButtonClickEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteUseCase
import kotlin.time.Duration.Companion.milliseconds

/**
 * Route values go into the initial state here, so the init block can act on them before any data
 * is loaded.
 */
class ProjectScreenViewModel(
    private val route: AppRoute.Project,
    private val projectInteractor: ProjectInteractor,
    private val authorizationService: AuthorizationService,
    private val analyticService: AnalyticService,
    private val favoriteUseCase: FavoriteUseCase,
    private val favoriteEventBus: FavoriteEventBus,
    private val mindboxEventTracker: MindboxEventTracker
) : MVIBaseViewModel<ProjectScreenState, ProjectScreenAction, ProjectScreenEvent>(
    ProjectScreenState(
        projectId = route.projectId.takeIf {
            /**
             * Route ids "empty", "null" or blank all become "". For example, a route id of "null"
             * gives projectId "", so the content page view at init is skipped for it.
             */
            it != "empty" &&
                it != "null" &&
                it.isNotBlank()
        } ?: "",
        projectTrackPlayingData = ProjectTrackPlayingEntity(
            trackId = route.trackId.takeIf { it.isNotBlank() }
        )
    )
) {

    // Pending flag for a notification toggle started while unauthorized. It is cleared when the
    // toggle runs while authorized, or when the auth dialog is dismissed or cancelled. While it is
    // set, repeated taps do not show the dialog again.
    private var isInitNotificationProjectFlow: Boolean = false
    // Pending flag for a favorite toggle, with the same lifecycle as the notification flag above.
    private var isInitFavoriteFlow: Boolean = false


    // Guards loadContent so that only one load runs at a time; a call made while this job is
    // active is ignored.
    private var loadingProjectJob: Job? = null
    // Only a load made while this is true shows the full loading state, so reloads keep the
    // current content visible. It becomes false only after a successful load, so a retry after a
    // failed first load still shows loading.
    private var isFirstLoading = true
    // Series lists keyed by seasonId, taken from the last successful load and read by changeTab
    // without any new request.
    private var seriesFromSeason: LinkedHashMap<String, List<ProjectSeriesItemEntity>>? = null
    // Stays null until the first auth emission, so that first value is only recorded and does not
    // trigger a reload.
    private var oldAuthState: AuthorizationState? = null

    init {
        // The constructor already turned a blank trackId into null, and "empty" is excluded here,
        // so playback starts only for a real track id from the route.
        if (!viewState.projectTrackPlayingData?.trackId.isNullOrBlank() && viewState.projectTrackPlayingData?.trackId != "empty")
            playVideo(viewState.projectTrackPlayingData?.trackId ?: "empty")
        loadContent()
        // The page view uses the normalized route id, not the id that the loaded data may later
        // write into state.
        viewState.projectId.takeIf { it.isNotBlank() }?.let { mindboxEventTracker.trackContentPageView(contentId = it) }
        viewModelScope.launch {
            // Reload the content whenever the authorization state changes after the first emission
            authorizationService.authStateFlow.collect {
                // Example: emissions A, A, B. The first A is only recorded, the second A equals
                // the stored value, and B differs, so B triggers reloadContent and is then stored.
                if (it != oldAuthState && oldAuthState != null) {
                    reloadContent()
                    oldAuthState = it
                } else {
                    oldAuthState = it
                }
            }
        }
        viewModelScope.launch { 
            // Only the entry for this screen's projectId applies, and it is read at each emission,
            // so an id replaced by a load is the one matched. A map without that key leaves the
            // state unchanged.
            favoriteEventBus.states.collect { statesMap ->
                statesMap[viewState.projectId]?.let { isFavorite -> updateState { it.copy(isLoadingFavorite = false, isFavorite = isFavorite) } }
            }
        }
    }

    override fun obtainEvent(viewEvent: ProjectScreenEvent) {
        when (val event = viewEvent) {
            ProjectScreenEvent.DescriptionClick -> {
                analyticService.post(ProjectAboutClickEvent(viewState.projectHeaderData.title))
                showDescription()
            }
            ProjectScreenEvent.OnBackClick -> {
                onBackPressed(ProjectScreenAction.OnBack)
            }
            is ProjectScreenEvent.SeriesClickFromAllSeries -> {
                // The elvis return leaves obtainEvent when hubTrackId is null, so neither the
                // analytics event nor playback happens for such an item.
                analyticService.post(ProjectEpisodeClickFromAllEpisodesEvent(viewState.projectHeaderData.title, event.item.hubTrackId ?: return))
                playVideo(event.item.hubTrackId.toString())
            }
            is ProjectScreenEvent.SeriesClick -> {
                // Same null handling as the all-series click: an item without hubTrackId is
                // ignored.
                analyticService.post(ProjectEpisodeClickEvent(viewState.projectHeaderData.title, event.item.hubTrackId ?: return))
                playVideo(event.item.hubTrackId.toString())
            }

            ProjectScreenEvent.ShowAllSeriesClick -> {
                analyticService.post(ProjectAllEpisodesClickEvent(viewState.projectHeaderData.title))
                showAllSeries()
            }

            is ProjectScreenEvent.SeasonTabChangedClick -> {
                // Analytics is posted before the tab switch, with the season title first and the
                // project title second.
                analyticService.post(ProjectTabSeasonClickEvent(event.projectSeasonsTabItem.title, viewState.projectHeaderData.title))
                changeTab(event.projectSeasonsTabItem)
            }

            ProjectScreenEvent.DismissDescriptionDialog -> {
                setViewState(viewState.copy(isShowDescriptionDialog = false))
            }

            ProjectScreenEvent.DismissAllSeriesBottomSheet -> {
                setViewState(viewState.copy(isShowAllSeriesDialog = false))
            }

            is ProjectScreenEvent.SeriesSheetTabChangedClick -> {
                changeAllSeriesTab(event.projectSeasonsTabItem)
            }

            is ProjectScreenEvent.HeaderButtonClick -> {
                handleHeaderButtonClick(event.data)
            }

            is ProjectScreenEvent.PlayMovieClick -> {
                playVideo(event.highlightTrackEntity.id)
            }

            is ProjectScreenEvent.RetryLoading -> {
                reloadContent()
            }

            ProjectScreenEvent.FavoriteClick -> {
                handleFavoriteClick()
            }

            // Each pending flow is rechecked in its own child coroutine, so only the toggle the
            // user actually started resumes after auth.
            ProjectScreenEvent.CheckLogicAfterAuth -> {
                launchViewModelScope {
                    launch {
                        if (isInitNotificationProjectFlow) {
                            handleNotificationButtonClick()
                        }
                    }
                    launch {
                        if (isInitFavoriteFlow) {
                            handleFavoriteClick()
                        }
                    }
                }
            }
            ProjectScreenEvent.DismissAuthDialog -> {
                isInitFavoriteFlow = false
                isInitNotificationProjectFlow = false
                dismissAuthDialog()
            }

            ProjectScreenEvent.OnAuthDialogClick -> {
                navigateToAuth()
            }

            ProjectScreenEvent.NotificationButtonClick -> {
                // The event value names the action about to happen: if notifications are already
                // on, the tap reports "not_inform".
                analyticService.post(
                    NotifyProjectButtonClickEvent(
                        projectName = viewState.projectHeaderData.title,
                        eventValue = if (viewState.notifyOnAvailability) "not_inform" else "inform"
                    )
                )
                handleNotificationButtonClick()
            }

            // Unlike CheckLogicAfterAuth, this resumes only the notification flow, and only if it
            // is still pending.
            ProjectScreenEvent.NotificationInitAfterAuth -> {
                if (isInitNotificationProjectFlow) {
                    handleNotificationButtonClick()
                }
            }
            ProjectScreenEvent.OnCancelAuthClick -> {
                isInitNotificationProjectFlow = false
                isInitFavoriteFlow = false
                dismissAuthDialog()
            }
        }
    }

    private fun showDescription() {
        setViewState(
            viewState.copy(
                isShowDescriptionDialog = true
            )
        )
    }

    private fun showAuthDialog() {
        updateState {
            it.copy(isShowAuth = true)
        }
    }

    private fun dismissAuthDialog() {
        updateState {
            it.copy(isShowAuth = false)
        }
    }

    // When authorized, this clears the pending flag, shows loading, and either removes or adds the
    // project depending on the current notifyOnAvailability. On success it flips the flag; on
    // failure it stores the error. When unauthorized, only the first attempt marks the flow
    // pending and opens the auth dialog.
    private fun handleNotificationButtonClick() {
        if (authorizationService.isAuth()) {
            isInitNotificationProjectFlow = false
            updateState { it.copy(isLoadingNotificationFlow = true) }
            launchViewModelScope {
                // run yields the result of whichever interactor call was chosen, so the success
                // and failure handling below cover both branches.
                run {
                    if (viewState.notifyOnAvailability) {
                        projectInteractor.deleteProjectFromNotification(projectId = viewState.projectId)
                    } else {
                        projectInteractor.sendProjectForNotification(projectId = viewState.projectId)
                    }
                }.onSuccess {
                    // The flag is negated from the state read at completion time, not a value
                    // captured when the request began.
                    updateState { it.copy(isLoadingNotificationFlow = false, notifyOnAvailability = !viewState.notifyOnAvailability) }
                }.exceptionOrNull()?.let { e ->
                    updateState { it.copy(isLoadingNotificationFlow = false, error = e) }
                }
            }
        } else {
            if (!isInitNotificationProjectFlow) {
                isInitNotificationProjectFlow = true
                showAuthDialog()
            }
        }
    }

    // When authorized, this sends the request chosen by the current isFavorite and applies the new
    // value only on success. When unauthorized, it marks the flow pending and asks for auth once.
    private fun handleFavoriteClick() {
        if (authorizationService.isAuth()) {
            isInitFavoriteFlow = false
            launchViewModelScope {
                updateState { it.copy(isLoadingFavorite = true) }
                // The target value is captured before the request, so success applies exactly the
                // opposite of the state that chose the request.
                val newFavoriteState = !viewState.isFavorite
                val result = run {
                    if (viewState.isFavorite) {
                        favoriteUseCase.deleteFavorite(viewState.projectId)
                    } else {
                        favoriteUseCase.addFavorite(viewState.projectId)
                    }
                }.onSuccess {
                    updateState { it.copy(isLoadingFavorite = false, isFavorite = newFavoriteState) }
                    // Publishing tells other collectors of the bus; this screen's own collector
                    // receives the same value it just set.
                    favoriteEventBus.publish(viewState.projectId, newFavoriteState)
                    sendAction(ProjectScreenAction.ShowFavoriteActionSnackBar(newFavoriteState))
                }

                // On failure the loading state is cleared and the error is stored, while
                // isFavorite is written back with its current value, so the toggle is not applied.
                result.exceptionOrNull()?.let { e ->
                    updateState { it.copy(isLoadingFavorite = false, error = e, isFavorite = viewState.isFavorite) }
                }
            }
        } else {
            if (!isInitFavoriteFlow) {
                isInitFavoriteFlow = true
                showAuthDialog()
            }
        }
    }

    // Marks as selected only the sheet tab whose seasonId matches and builds a new pager for that
    // season. The previous paged flow in state is replaced.
    private fun changeAllSeriesTab(tab: ProjectSeasonsTabItem) {
        setViewState(
            state = viewState.copy(
                allSeriesTabItems = viewState.allSeriesTabItems?.map { tabItem -> tabItem.copy(isSelected = tab.seasonId == tabItem.seasonId) },
                allSeriesFlow = getSeriesPagination(tab.seasonId)
            )
        )
    }

    // Switching the main season tab makes no request. If the map is null or lacks that season,
    // series becomes null.
    private fun changeTab(tab: ProjectSeasonsTabItem) {
        setViewState(
            state = viewState.copy(
                seasonsTabItems = viewState.seasonsTabItems?.map { tabItem -> tabItem.copy(isSelected = tab.seasonId == tabItem.seasonId) },
                series = seriesFromSeason?.get(tab.seasonId)
            )
        )
    }

    private fun handleHeaderButtonClick(data: HeaderButtonData) {
        when (data) {
            is HeaderButtonData.ContinueWatching -> {
                // toLong throws for a non-numeric trackHubId, so the id must be numeric before
                // analytics and playback run.
                analyticService.post(ProjectWatchButtonEvent("current_episode", viewState.projectHeaderData.title, data.trackHubId.toLong()))
                playVideo(trackHubId = data.trackHubId)
            }

            is HeaderButtonData.FirstWatching -> {
                analyticService.post(ProjectWatchButtonEvent("first_episode", viewState.projectHeaderData.title, data.trackHubId.toLong()))
                playVideo(trackHubId = data.trackHubId)
            }
        }
    }

    // Each call launches its own coroutine that waits 500 ms and then emits PlayTrack with the
    // route's resetProgress flag, so two quick taps emit two actions.
    private fun playVideo(trackHubId: String) {
        launchViewModelScope {
            delay(500.milliseconds)
            setViewAction(ProjectScreenAction.PlayTrack(trackHubId, route.resetProgress))
        }
    }

    private fun showAllSeries() {
        loadSeriesForSheet()
    }

    private fun loadSeriesForSheet() {
        // With no selected season tab, or a selected tab without a seasonId, the sheet is not
        // opened at all.
        val selectedSeason = viewState.seasonsTabItems?.firstOrNull { it.isSelected } ?: return
        val seasonId = selectedSeason.seasonId ?: return
        setViewState(
            viewState.copy(
                allSeriesTabItems = if (viewState.allSeriesTabItems.isNullOrEmpty()) viewState.seasonsTabItems else viewState.allSeriesTabItems,
                allSeriesFlow = getSeriesPagination(seasonId),
                isShowAllSeriesDialog = true
            )
        )
    }

    // Every call builds a new Pager with pages of one item, starting from a null key. cachedIn
    // ties its cached pages to the view model's lifetime.
    private fun getSeriesPagination(seasonId: String): Flow<PagingData<ProjectSeriesItemEntity>> {
        return Pager(
            config = PagingConfig(pageSize = 1),
            initialKey = null,
            pagingSourceFactory = { OldSeriesSource(projectInteractor, seasonId) }
        ).flow.cachedIn(viewModelScope)
    }

    // Loads the project, fills header, seasons, series and about data on success, and stores the
    // error on failure. Loading is shown only on the first load.
    override fun loadContent() {
        // Exceptions thrown inside the loading job land here, clear loading, record the error and
        // cancel the job.
        val handler = CoroutineExceptionHandler { _, exception ->
            setViewState(viewState.copy(isLoading = false, error = exception))
            loadingProjectJob?.cancel()
        }

        if (loadingProjectJob?.isActive == true) return
        loadingProjectJob = viewModelScope.launch(handler) {
            setViewState(
                viewState.copy(
                    isLoading = isFirstLoading
                )
            )
            // A result object comes back here instead of a thrown exception, so failures are
            // handled by the exceptionOrNull check below.
            val projectScreenData = projectInteractor.loadingProjectData(projectId = viewState.projectId, null)
            when (projectScreenData) {
                is CoroutineResult.Success -> {
                    val data = projectScreenData.value
                    // The season map is kept so that later tab switches can show any season's
                    // series without reloading.
                    seriesFromSeason = data.series
                    isFirstLoading = false
                    setViewState(
                        viewState.copy(
                            isLoading = false,
                            error = null,
                            projectId = data.projectId,
                            isFavorite = data.isFavorite,
                            projectItemType = data.projectItemType,
                            projectHeaderData = ProjectHeaderData(
                                title = data.title,
                                badge = data.badge,
                                headerButton = data.headerButton,
                                images = data.images,
                            ),
                            seasonsTabItems = data.seasons,
                            series = data.seasons?.firstOrNull()?.let {
                                data.series?.get(it.seasonId)
                            },
                            aboutProjectEntity = AboutProjectEntity(
                                images = data.images,
                                year = data.year,
                                country = data.country,
                                genre = data.genre,
                                age = data.age,
                                description = data.description
                            ),
                            highlightTrackEntity = data.highlightTrackEntity,
                            isVisibleSeries = data.isVisibleSeries,
                            widgetsList = data.widgetsList,
                            willBeAvailable = data.willBeAvailable,
                            notifyOnAvailability = data.notifyOnAvailability
                        )
                    )
                }

                else -> {

                }
            }
            // Any non-success result reaches this block, which clears loading, stores the error
            // and cancels the running job.
            projectScreenData.exceptionOrNull()?.let {
                setViewState(
                    viewState.copy(
                        isLoading = false,
                        error = it
                    )
                )
                loadingProjectJob?.cancel()
            }
        }
    }

    // Navigation is sent as a one-off action, so the auth dialog's state is not changed here.
    private fun navigateToAuth() {
        sendAction(ProjectScreenAction.NavigateToAuth)
    }
}
