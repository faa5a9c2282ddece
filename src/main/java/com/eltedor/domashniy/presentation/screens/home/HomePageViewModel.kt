/*
 * Runs the home screen: each load fetches the main-screen widgets under a mutex and writes them,
 * or the error, into the view state. When the user is authorized, the load then fetches the first
 * reminder project, stores it, posts an analytics event, deletes it from notifications and asks
 * the view to show a bottom sheet. Auth-state changes after the first emission trigger a refresh
 * that bumps widgetRefreshVersion. UI events routed through obtainEvent start loads, set or clear
 * the guide flag, or emit navigation actions.
 */
package com.eltedor.domashniy.presentation.screens.home

import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.appreview.controller.AppReviewDialogController
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.auth_service.impl.AuthorizationState
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.interactors.project.ProjectNotificationItem
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.GetAvailabilityReminderProjectsUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.presentation.screens.home.models.HomePageAction
import com.eltedor.domashniy.presentation.screens.home.models.HomePageEvent
import com.eltedor.domashniy.presentation.screens.home.models.HomePageState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.notification_projects.NotifyProjectActionClickEvent
import com.eltedor.domashniy_analytics.events.notification_projects.NotifyProjectShowBottomSheetEvent
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.lorveren.onboarding.GuideOverlayObserver

class HomePageViewModel(
    private val analyticService: AnalyticService,
    private val authorizationService: AuthorizationService,
    private val loadWidgetsForScreenUseCase: LoadWidgetsForScreenUseCase,
    private val guideOverlayObserver: GuideOverlayObserver,
    private val appReviewDialogController: AppReviewDialogController,
    private val getAvailabilityReminderProjectsUseCase: GetAvailabilityReminderProjectsUseCase,
    private val deleteProjectFromNotificationUseCase: DeleteProjectFromNotificationUseCase
) : MVIBaseViewModel<HomePageState, HomePageAction, HomePageEvent>(
    initialState = HomePageState()
) {
    /**
     * Stays true until the first load finishes, whether it succeeds or fails, so only that first
     * load exposes isFirstLoading = true in the state.
     */
    private var isFirstLoading: Boolean = true
    /**
     * Null until the first emission, so the initial auth state is only recorded and never triggers
     * a reload.
     */
    private var previousAuthState: AuthorizationState? = null

    // Mutex для предотвращения множественных одновременных загрузок
    private val loadMutex = Mutex()

    init {
        viewModelScope.launch {
            authorizationService.authStateFlow.collect { state ->
                val isAuthStateChanged = previousAuthState != null && previousAuthState != state
                previousAuthState = state
                if (isAuthStateChanged) {
                    // Auth state changed - refresh widgets
                    loadContent(refreshWidgets = true)
                }
            }
        }
    }

    override fun obtainEvent(viewEvent: HomePageEvent) = when (viewEvent) {
        HomePageEvent.RetryLoading -> reloadContent()
        HomePageEvent.ScreenStarted -> loadContent()
        HomePageEvent.GuideClearFlag -> guideOverlayObserver.clearFlag("screen:main")
        HomePageEvent.GuideSetFlag -> guideOverlayObserver.setFlag("screen:main")
        HomePageEvent.SearchEvent.SearchButtonClick -> navigateToSearch()
        HomePageEvent.ProjectNotificationActionButtonClick -> {
            // Title and type name fall back to empty strings when no notification item is held.
            analyticService.post(NotifyProjectActionClickEvent(viewState.projectNotificationItem?.title.orEmpty(), viewState.projectNotificationItem?.type?.name.orEmpty()))
            navigateToProject()
        }
        // Closing the sheet keeps projectNotificationItem in state, so a later action click still
        // navigates with it.
        HomePageEvent.ProjectNotificationBottomSheetClosed -> Unit
    }

    /**
     * Screen-start loads keep widgetRefreshVersion unchanged; only auth-triggered loads bump it.
     */
    override fun loadContent() = loadContent(refreshWidgets = false)

    private fun loadContent(refreshWidgets: Boolean) {
        viewModelScope.launch {
            // Защита от множественных одновременных загрузок
            loadMutex.withLock {
                viewState = viewState.copy(isFirstLoading = isFirstLoading)
                val loadContentResult = loadWidgetsForScreenUseCase.loadContent(ScreenType.MAIN)
                if (loadContentResult is CoroutineResult.Success) {
                    val widgets = loadContentResult.value
                    isFirstLoading = false
                    // Example: with version 3, a refresh makes it 4, while a plain load keeps 3; a
                    // success also clears any earlier error.
                    viewState = viewState.copy(isFirstLoading = false, widgets = widgets, widgetRefreshVersion = if (refreshWidgets) viewState.widgetRefreshVersion + 1 else viewState.widgetRefreshVersion, error = null)
                    // Called inside the lock, so the next queued load waits until the review check
                    // returns.
                    showAppReviewIfNeeded()
                }
                loadContentResult.exceptionOrNull()?.let { exception ->
                    SentryLogcatAdapter.e(javaClass.simpleName, exception.message, exception)
                    isFirstLoading = false
                    // Earlier widgets are kept; only the error is set.
                    viewState = viewState.copy(isFirstLoading = false, error = exception)
                }
            }
            // Runs after the lock is released, once per load, and only if the user is authorized
            // at that moment, so every refresh can show the sheet again.
            if (authorizationService.isAuth()) {
                launch {
                    val result = getAvailabilityReminderProjectsUseCase.execute()
                    result.onSuccess {
                        // Only the first project is used; an empty list leaves the state and UI
                        // untouched.
                        it.firstOrNull()?.let { projectNotificationItem ->
                            updateState { it.copy(projectNotificationItem = projectNotificationItem) }
                            // Analytics and deletion run in separate child coroutines so the
                            // bottom-sheet action below is sent without waiting for them.
                            launch {
                                analyticService.post(NotifyProjectShowBottomSheetEvent(projectNotificationItem.title))
                            }
                            launch {
                                deleteProjectFromNotification(projectNotificationItem)
                            }
                            sendAction(HomePageAction.ShowNotificationProjectBottomSheet(projectNotificationItem))
                        }
                    }
                    result.onFailure { exception ->
                        SentryLogcatAdapter.e(javaClass.simpleName, exception.message, exception)
                    }
                }
            }
        }
    }

    /**
     * Removes the shown project from notifications as soon as it is displayed; a failure is only
     * logged and leaves the state unchanged.
     */
    private suspend fun deleteProjectFromNotification(projectNotificationItem: ProjectNotificationItem) {
        val deleteProjectFromNotificationResult = deleteProjectFromNotificationUseCase.execute(projectNotificationItem.projectId)
        deleteProjectFromNotificationResult.onFailure { exception ->
            SentryLogcatAdapter.e(javaClass.simpleName, exception.message, exception)
        }
    }

    private suspend fun showAppReviewIfNeeded() {
        appReviewDialogController.showAppReviewIfNeeded()
    }

    private fun navigateToSearch() {
        viewAction = HomePageAction.NavigateToSearch
    }

    private fun navigateToProject() {
        // Does nothing when no notification item or project id is held.
        viewState.projectNotificationItem?.projectId?.let { viewAction = HomePageAction.NavigateToProject(it) }
    }
}
