/*
 * View model for a TV schedule screen. On creation it builds a two-week day strip and loads the
 * current day's programme list through TvInteractor. obtainEvent turns screen events into
 * analytics posts, player flag changes (autoplay, mute, fullscreen, advert, play), navigation
 * actions or new loads. Day loads run in loadDayJob, so a newer day cancels the older request,
 * while retry and swipe refresh run through refreshTvProgramFromDay without being tracked there.
 * Both paths map results with mapListTvProgram, pick the first live entry, and clear the loading
 * flags on success or failure.
 */
package com.eltedor.domashniy.tv_program.presentation

import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.tv_program.domain.interactors.TvInteractor
import com.eltedor.domashniy.tv_program.domain.models.TvProgramDay
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.tv_program.domain.models.mapListTvProgram
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenAction
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenEvent
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenState
import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.events.tv.TvProgramDayClickEvent
import com.eltedor.domashniy_analytics.events.tv.TvProgramEpisodeClickEvent
import com.eltedor.domashniy_analytics.events.tv.TvProgramProjectClickEvent
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class TvProgramScreenViewModel(
    private val tvInteractor: TvInteractor,
    private val analyticService: AnalyticService,
    private val mindboxEventTracker: MindboxEventTracker,
) : MVIBaseViewModel<TvProgramScreenState, TvProgramScreenAction, TvProgramScreenEvent>(
    initialState = TvProgramScreenState()
) {

    /**
     * Holds only the job started by loadTvProgramFromDay. Refresh jobs are not stored here, so a
     * refresh and a day load can run at the same time and the later one to finish sets the
     * projects.
     */
    private var loadDayJob: Job? = null

    init {
        // Runs from init, so the day strip and the first load exist before any screen event
        // arrives.
        initData()
    }

    override fun obtainEvent(viewEvent: TvProgramScreenEvent) {
        when (viewEvent) {
            is TvProgramScreenEvent.ChangeDay -> {
                analyticService.post(TvProgramDayClickEvent(viewEvent.day.time))
                handleChangeDayProject(viewEvent.day)
            }

            is TvProgramScreenEvent.ProjectClick -> {
                analyticService.post(TvProgramProjectClickEvent(viewEvent.projectName))

                val trackId = viewEvent.trackId
                // A non-blank trackId must be numeric text, because toLong parses it for the
                // episode event. Blank or null ids skip that event and lead to project navigation
                // below.
                if (!trackId.isNullOrBlank()) {
                    analyticService.post(
                        TvProgramEpisodeClickEvent(
                            projectName = viewEvent.projectName,
                            hubTrackId = trackId.toLong(),
                        )
                    )
                }

                handleProjectClick(
                    projectId = viewEvent.projectId,
                    trackId = viewEvent.trackId,
                )
            }

            // Retry and SwipeRefresh share refreshData, so both show the refresh indicator rather
            // than the full loading state.
            TvProgramScreenEvent.Retry -> {
                refreshData()
            }

            TvProgramScreenEvent.SwipeRefresh -> {
                refreshData()
            }

            TvProgramScreenEvent.LiveFullScreenHandle -> handleFullScreenLive()
            TvProgramScreenEvent.PauseLive -> updateState {
                it.copy(
                    autoPlay = false
                )
            }

            TvProgramScreenEvent.PlayLive -> {
                updateState {
                    it.copy(
                        autoPlay = true
                    )
                }
                // Only PlayLive reports a content view. PauseLive clears autoPlay without any
                // tracking.
                mindboxEventTracker.trackContentView("Live")
            }

            TvProgramScreenEvent.PlayClicked -> updateState { it.copy(isPlayState = true) }
            // Each event flips volumeEnabled, so two events in a row restore the original value.
            TvProgramScreenEvent.OnMuteValvoro -> updateState {
                it.copy(
                    volumeEnabled = it.volumeEnabled.not()
                )
            }

            TvProgramScreenEvent.LiveProjectClick -> {
                // do nothing
            }

            is TvProgramScreenEvent.OnAdvertValvoro -> updateState { it.copy(isAdvertPlay = viewEvent.advert) }
        }
    }

    private fun refreshData() {
        // Only isRefreshing is raised here. isLoading is left as it is because the refresh path
        // never calls startLoading.
        updateState { it.copy(isRefreshing = true) }
        refreshTvProgramFromDay()
    }

    private fun initData() {
        // The day number is compared as an Int here but stored as a String in selectedDay and
        // TvProgramDay.day. Later code converts it back with toInt.
        val currentDay = DateTimeUtils.getCurrentDayNumber()

        /**
         * Вычисляем список дней прошлой и следующей недели
         * */
        val days = DateTimeUtils
            .getPreviousWeekDaysAndNextWeekDays()
            .map { day ->
                TvProgramDay(
                    name = day.dayName,
                    day = day.day.toString(),
                    isDayOff = day.dayOff,
                    time = day.time,
                    isSelected = day.day == currentDay
                )
            }

        // The days are set before the first load starts, so refreshTvProgramFromDay can read the
        // selection from this list.
        setViewState(viewState.copy(selectedDay = currentDay.toString(), days = days))

        /**
         * Запрашиваем данные
         * */
        loadDayJob = loadTvProgramFromDay(currentDay)
    }

    private fun handleFullScreenLive() {
        updateState {
            it.copy(
                liveIsFullScreen = it.liveIsFullScreen.not()
            )
        }
    }

    private fun handleProjectClick(projectId: String, trackId: String?) {
        // Uses the same blank test as the analytics branch in obtainEvent. For example, trackId "
        // " goes to NavigateToProject.
        if (trackId.isNullOrBlank()) {
            sendAction(TvProgramScreenAction.NavigateToProject(projectId = projectId))
        } else {
            sendAction(
                TvProgramScreenAction.NavigateToTrack(
                    projectId = projectId,
                    trackId = trackId
                )
            )
        }
    }

    private fun handleChangeDayProject(day: TvProgramDay) {
        updateState {
            // Selection matches on the day string. With days "12" and "13", tapping "13" leaves
            // only that entry selected.
            val newDays = viewState.days.map { itDay ->
                itDay.copy(isSelected = itDay.day == day.day)
            }

            it.copy(
                selectedDay = day.day,
                days = newDays,
            )
        }
        // The earlier day's job is cancelled before the new one starts, so its request stops
        // instead of racing the new selection.
        loadDayJob?.cancel()
        loadDayJob = loadTvProgramFromDay(day.day.toInt())
    }

    /**
     * Errors thrown outside the inner try reach this handler. It clears both indicators and stores
     * the error.
     */
    private fun refreshTvProgramFromDay() = launchViewModelScope(
        coroutineExceptionHandler = coroutineExceptionHandler { _, throwable ->
            stopLoading()
            setViewState(viewState.copy(error = throwable))
        }) {
        val now = DateTimeUtils.getCurrentDayNumber()
        val prev = DateTimeUtils.getPreviousDayNumber()
        // The selected entry decides which day is refreshed. If no entry is selected, today's
        // number is used. For example, selected "14" refreshes day 14.
        val selected = viewState.days.firstOrNull { it.isSelected }?.day?.toInt() ?: now

        val result: CoroutineResult<List<TvProgramProjectEntity>> = try {
            val currentProgramAsync = async { tvInteractor.refreshProject(selected.toString()) }
            CoroutineResult.Success(
                mapListTvProgram(
                    selectedDay = selected,
                    currentDay = now,
                    previousDay = prev,
                    projects = currentProgramAsync.await()
                )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled refresh is not shown as an error.
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }

        if (result is CoroutineResult.Success) {
            val list = result.value
            // For a list [A, B(live), C] the index is 1. With no live entry the index falls back
            // to 0 and the previous liveProject is kept.
            val liveIndex = list.indexOfFirst { it.isLive }
            val liveProject = list.firstOrNull { it.isLive } ?: viewState.liveProject

            setViewState(
                viewState.copy(
                    isLoading = false,
                    isRefreshing = false,
                    error = null,
                    liveProjectIndex = if (liveIndex >= 0) liveIndex else 0,
                    liveProject = liveProject,
                    projects = list
                )
            )
        }
        // Failure keeps the old projects and only sets the loading flags and the error.
        result.exceptionOrNull()?.let { e ->
            stopLoading()
            setViewState(viewState.copy(error = e))
        }
    }

    /**
     * Shows the full loading state, fetches the day, maps it and then asks the screen to scroll to
     * the live entry. The returned Job is what handleChangeDayProject cancels.
     */
    private fun loadTvProgramFromDay(day: Int): Job {
        return launchViewModelScope {
            startLoading()

            val result = kotlin.runCatching {
                val liveProgramRequest = async {
                    // Request errors are handled here: indicators cleared, error stored and null
                    // returned. The null then ends the coroutine through the return below, so
                    // neither onSuccess nor onFailure runs for them.
                    try {
                        tvInteractor.getProjectsFromDay(day.toString())
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        stopLoading()
                        updateState { it.copy(error = e) }
                        null
                    }
                }

                val now = DateTimeUtils.getCurrentDayNumber()
                val prev = DateTimeUtils.getPreviousDayNumber()
                // runCatching is inline, so this return leaves the whole launched block, not just
                // the lambda.
                liveProgramRequest.await()?.let { mapToDomain ->
                    mapListTvProgram(
                        selectedDay = day,
                        currentDay = now,
                        previousDay = prev,
                        projects = mapToDomain
                    )
                } ?: return@launchViewModelScope
            }

            result.onSuccess { list ->
                val liveIndex = list.indexOfFirst { it.isLive }
                val liveProject = list.firstOrNull { it.isLive } ?: viewState.liveProject

                updateState {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        error = null,
                        liveProjectIndex = if (liveIndex >= 0) liveIndex else 0,
                        liveProject = liveProject,
                        projects = list
                    )
                }
                // The scroll action goes out 500 ms after the state update. If the job is
                // cancelled during the delay, for example by a new day tap, no scroll is sent.
                delay(500.milliseconds)
                // Программы телеканалов обновлены, прокручиваем список к Live проекту
                sendAction(TvProgramScreenAction.ScrollToLiveProject(if (liveIndex < 0) 0 else liveIndex))
            }

            // runCatching also catches cancellation, so it is rethrown here to let the job end as
            // cancelled instead of showing an error.
            result.onFailure { e ->
                if (e is CancellationException) throw e
                stopLoading()
                updateState { it.copy(error = e) }
            }
        }
    }

    private fun startLoading() {
        // Clears isRefreshing so a full load never shows both indicators.
        updateState { it.copy(isLoading = true, isRefreshing = false) }
    }

    private fun stopLoading() {
        // Every error path calls this, so neither indicator stays on after a failure.
        updateState { it.copy(isLoading = false, isRefreshing = false) }
    }
}
