/*
 * Drives the live TV screen: on creation it loads today's program and the top projects, then turns
 * screen events into one-off actions or state changes. Clicks become navigation or bottom-sheet
 * actions, and only the live-player click also posts an analytics event. The first load and swipe
 * refresh both go through loadTvProgramToday, which sets isLoading only when no refresh is in
 * progress, so the two indicators never show together. Each successful load writes its own state
 * fields, and any failure writes errorMessage.
 */
package com.eltedor.domashniy.presentation.screens.tv.live

import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy.analytics.events.StartStreamingEvent
import com.eltedor.domashniy.domain.interactorsImpl.tv.TvInteractor
import com.eltedor.domashniy.domain.models.tvScreen.mapListLiveProjects
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.kotlinutils.coroutineResult
import com.eltedor.domashniy.kotlinutils.onFailure
import com.eltedor.domashniy.kotlinutils.onSuccess
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenAction
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenState
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.utils.DateTimeUtils
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async

class TvLiveViewModel(
    private val tvInteractor: TvInteractor,
    private val analyticService: AnalyticService,
    private val urlDataStorage: UrlDataStorage,
) : MVIBaseViewModel<TvLiveScreenState, TvLiveScreenAction, TvLiveScreenEvent>(
    TvLiveScreenState()
) {

    init {
        initData()
    }

    override fun obtainEvent(viewEvent: TvLiveScreenEvent) {
        when (viewEvent) {
            TvLiveScreenEvent.AllTvProgramClick -> allProgramClick()
            is TvLiveScreenEvent.DescriptionMoreDetailsClick -> showDescriptionBottomSheet(viewEvent.info)
            is TvLiveScreenEvent.PlayLiveClick -> navigateToLivePlayer()
            TvLiveScreenEvent.SwipeRefreshData -> refreshData()
            is TvLiveScreenEvent.EpisodeClick -> episodeClick(viewEvent.projectId, viewEvent.playerConfig)
            is TvLiveScreenEvent.ProjectClick -> projectClick(viewEvent.projectId)
            is TvLiveScreenEvent.TopProjectClick -> projectClick(viewEvent.project.projectId)
            is TvLiveScreenEvent.WatchFirstProgramClick -> episodeClick(viewEvent.projectId, viewEvent.playerConfig)
        }
    }

    // Loads today's program and the top projects in parallel
    private fun initData() = launchViewModelScope {
        awaitAll(
            async { loadTvProgramToday() },
            async { loadTopProjects() }
        )
    }

    private fun navigateToLivePlayer() {
        // The analytics event is posted before the navigation action is set.
        analyticService.post(StartStreamingEvent())
        setViewAction(TvLiveScreenAction.NavigateToLivePlayer)
    }

    private fun allProgramClick() {
        setViewAction(TvLiveScreenAction.ChangeTabToProgram)
    }

    private fun episodeClick(projectId: String, playerConfig: String) {
        setViewAction(TvLiveScreenAction.NavigateToProjectWithPC(projectId, playerConfig))
    }

    private fun projectClick(projectId: String) {
        setViewAction(TvLiveScreenAction.NavigateToProject(projectId))
    }

    private fun showDescriptionBottomSheet(info: TvProjectInfo) {
        setViewAction(TvLiveScreenAction.ShowDescriptionBottomSheet(info))
    }

    private fun refreshData() = launchViewModelScope {
        // isRefreshData must be set before loading starts, so that startLoading leaves isLoading
        // false during a swipe refresh. A refresh reloads only today's program, not the top
        // projects.
        setViewState(viewState.copy(isRefreshData = true))
        loadTvProgramToday()
    }

    private fun loadTvProgramToday() = launchViewModelScope {
        startLoading()
        // The current day number is sent to the interactor as a string.
        val currentData = DateTimeUtils.getCurrentDayNumber()
        coroutineResult {
            // The server URL is read inside the result block, so a failure to read it is reported
            // through onFailure like a failed request.
            val url = urlDataStorage.getCurrentServer()
            val liveProjects = mapListLiveProjects(
                tvInteractor.getProjectsFromDay(currentData.toString()),
                url
            )
            liveProjects
        }.onSuccess {
            // The mapped result is a pair: the first value becomes liveProject and the second
            // becomes episodes. Both loading flags are cleared in the same update.
            setViewState(
                viewState.copy(
                    isLoading = false,
                    isRefreshData = false,
                    liveProject = it.first,
                    episodes = it.second,
                )
            )
        }.onFailure {
            // stopLoading clears both flags before the error is stored. errorMessage can be null
            // if the exception has no message.
            stopLoading()
            setViewState(viewState.copy(errorMessage = it.message))
        }
    }

    private suspend fun loadTopProjects() {
        coroutineResult {
            tvInteractor.getTopProjects()
        }.onSuccess {
            // This write changes only topProjects and never touches the loading flags.
            setViewState(
                viewState.copy(topProjects = it)
            )
        }.onFailure {
            setViewState(viewState.copy(errorMessage = it.message))
        }
    }

    private fun startLoading() {
        // For example, on the first load isRefreshData is false, so isLoading becomes true. During
        // a swipe refresh isRefreshData is true, so isLoading stays false.
        setViewState(viewState.copy(isLoading = !viewState.isRefreshData))
    }

    private fun stopLoading() {
        setViewState(viewState.copy(isLoading = false, isRefreshData = false))
    }
}
