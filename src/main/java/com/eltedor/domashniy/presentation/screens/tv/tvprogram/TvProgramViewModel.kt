package com.eltedor.domashniy.presentation.screens.tv.tvprogram

import com.eltedor.domashniy.domain.interactorsImpl.tv.TvInteractor
import com.eltedor.domashniy.domain.models.tvScreen.mapListTvProgramTodayToTvProgramProject
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.coroutineResult
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenAction
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenState
import com.eltedor.domashniy.utils.DateTimeUtils

/**
 * Drives the TV schedule screen: it keeps a TvProgramScreenState and turns each screen event into
 * either a state change through setViewState or a one-time screen action through setViewAction,
 * both inherited from MVIBaseViewModel.
 */
class TvProgramViewModel(private val tvInteractor: TvInteractor) :
    MVIBaseViewModel<TvProgramScreenState, TvProgramScreenAction, TvProgramScreenEvent>(
        initialState = TvProgramScreenState()
    ) {

    /**
     * Runs at construction, so the day strip and today's schedule start loading before any event
     * arrives.
     */
    init {
        initData()
    }

    /**
     * This is the only entry point for screen events. Navigation and description events only emit
     * an action, while day change, project click and swipe refresh also update the state.
     */
    override fun obtainEvent(viewEvent: TvProgramScreenEvent) {
        when (viewEvent) {
            is TvProgramScreenEvent.ChangeDay -> {
                changeDayProject(viewEvent.day)
            }

            is TvProgramScreenEvent.EpisodeClick -> {
                episodeClick(viewEvent.projectId, viewEvent.playerConfig)
            }

            is TvProgramScreenEvent.ProjectClick -> {
                projectClick(viewEvent.projectId, viewEvent.index)
            }

            TvProgramScreenEvent.SwipeRefresh -> {
                refreshData()
            }

            is TvProgramScreenEvent.DescriptionMoreDetailsClick -> {
                showDescription(viewEvent.info)
            }

            TvProgramScreenEvent.LiveProjectClick -> {
                navigateToLive()
            }
        }
    }

    /**
     * Builds the day strip from DateTimeUtils. An entry is marked selected when its numeric day
     * equals today's number, so if today is 14, only the entry with day 14 is selected, and its
     * day is stored as the string "14".
     */
    private fun initData() {
        val todayDate = DateTimeUtils.getCurrentDayNumber()
        val weekDays = DateTimeUtils.getPreviousWeekDaysAndNextWeekDays()
        val listDays = mutableListOf<TvProgramDay>()
        weekDays.forEach {
            listDays.add(
                TvProgramDay(
                    name = it.dayName,
                    day = it.day.toString(),
                    isDayOff = it.dayOff,
                    isSelected = it.day == todayDate
                )
            )
        }
        // The days and selectedDay are written before the load starts. The load runs in a
        // coroutine and fills tvProjects later.
        setViewState(getViewState().copy(days = listDays, selectedDay = todayDate.toString()))
        loadTvProgramFromDay(selectedDay = todayDate.toString())
    }

    private fun navigateToLive() {
        setViewAction(TvProgramScreenAction.NavigateToLive)
    }

    private fun episodeClick(projectId: String, playerConfig: String) {
        setViewAction(
            TvProgramScreenAction.NavigateToProjectWithPC(
                projectId = projectId,
                playerConfig = playerConfig,
            )
        )
    }

    private fun projectClick(projectId: String, index: Int) {
        // Remembers which project index was tapped. changeDayProject resets this back to null.
        setViewState(getViewState().copy(lastIndexClicked = index))
        setViewAction(
            TvProgramScreenAction.NavigateToProject(
                projectId = projectId
            )
        )
    }

    private fun showDescription(info: TvProjectInfo) {
        setViewAction(TvProgramScreenAction.ShowDescriptionBottomSheet(info))
    }

    private fun refreshData() {
        // Raises only isRefreshData. Unlike loadTvProgramFromDay, the refresh path never calls
        // startLoading, so isLoading is not set to true during a pull-to-refresh.
        setViewState(getViewState().copy(isRefreshData = true))
        refreshTvProgramFromDay()
    }

    private fun changeDayProject(day: TvProgramDay) {
        // Reselects a day by comparing day strings and clears the live-project fields and the
        // clicked index, so values from the previous day are gone before the new day's data
        // arrives.
        setViewState(
            getViewState().copy(
                days = getViewState().days.map { it.copy(isSelected = it.day == day.day) },
                lastIndexClicked = null,
                isLiveProjectFromDay = false,
                liveProjectIndex = null,
                selectedDay = day.day
            )
        )
        loadTvProgramFromDay(selectedDay = day.day)
    }

    /**
     * Takes the day from the isSelected flag in the days list rather than from the selectedDay
     * field. It falls back to today's number when no entry is flagged.
     */
    private fun refreshTvProgramFromDay() = launchViewModelScope {
        // Falls back to today when no day is selected
        val selectedDay =
            getViewState().days.firstOrNull { it.isSelected }?.day
                ?: DateTimeUtils.getCurrentDayNumber().toString()
        // coroutineResult captures the outcome, so the code below handles either a Success value
        // or a thrown exception.
        val result = coroutineResult {
            mapListTvProgramTodayToTvProgramProject(
                selectedDay,
                tvInteractor.refreshProject(day = selectedDay)
            )
        }
        if (result is CoroutineResult.Success) {
            // liveProjectIndex is the index of the first live item: live flags [false, true, true]
            // give 1. With no live item the index is 0, not null, and isLiveProjectFromDay being
            // false tells that case apart.
            val hasLiveProject = result.value.any { it.isLive }
            setViewState(
                getViewState().copy(
                    isLoading = false,
                    isRefreshData = false,
                    isLiveProjectFromDay = hasLiveProject,
                    liveProjectIndex = if (hasLiveProject) result.value.indexOfFirst { it.isLive } else 0,
                    tvProjects = result.value
                )
            )
        }
        // On failure both loading flags are cleared and errorMessage gets the exception message,
        // while the previous tvProjects stay unchanged.
        result.exceptionOrNull()?.let { error ->
            stopLoading()
            setViewState(getViewState().copy(errorMessage = error.message))
        }
    }

    /**
     * Same success and failure handling as the refresh path, but it asks the interactor for the
     * day's projects with getProjectsFromDay instead of refreshProject.
     */
    private fun loadTvProgramFromDay(selectedDay: String) = launchViewModelScope {
        // Sets isLoading to true and clears isRefreshData before fetching.
        startLoading()
        val result = coroutineResult {
            mapListTvProgramTodayToTvProgramProject(
                selectedDay,
                tvInteractor.getProjectsFromDay(day = selectedDay)
            )
        }
        if (result is CoroutineResult.Success) {
            val hasLiveProject = result.value.any { it.isLive }
            setViewState(
                getViewState().copy(
                    isLoading = false,
                    isRefreshData = false,
                    isLiveProjectFromDay = hasLiveProject,
                    liveProjectIndex = if (hasLiveProject) result.value.indexOfFirst { it.isLive } else 0,
                    tvProjects = result.value
                )
            )
        }
        result.exceptionOrNull()?.let { error ->
            stopLoading()
            setViewState(getViewState().copy(errorMessage = error.message))
        }
    }

    private fun startLoading() {
        setViewState(getViewState().copy(isLoading = true, isRefreshData = false))
    }

    /**
     * Also used by both failure branches, so neither loading indicator stays on after an error.
     */
    private fun stopLoading() {
        setViewState(getViewState().copy(isLoading = false, isRefreshData = false))
    }
}
