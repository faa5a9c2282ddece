/*
 * Drives TvProgramScreenViewModel through a real interactor, repository, data source and Retrofit
 * client aimed at tv.example, under StandInServerRule. The analytics and Mindbox trackers are
 * no-ops. The test polls the view state while draining the main looper. It checks that today marks
 * the programme on air and that an earlier day marks none while keeping today's live project.
 */
package com.eltedor.domashniy.tv_program

import android.app.Application
import android.os.Looper
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.tv_program.data.api.TvApi
import com.eltedor.domashniy.tv_program.data.datasource.TvDataSource
import com.eltedor.domashniy.tv_program.data.repository.TvRepositoryImpl
import com.eltedor.domashniy.tv_program.domain.interactors.TvInteractorImpl
import com.eltedor.domashniy.tv_program.presentation.TvProgramScreenViewModel
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenEvent
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenState
import com.eltedor.domashniy.utils.DateTimeUtils
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.create
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvProgramScreenViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * The view model is lazy, so it is built on first use inside a test, after the rule has been
     * applied. A plain field would be built before the rule runs.
     */
    private val viewModel by lazy {
        val api = Retrofit.Builder().baseUrl("https://tv.example/").client(OkHttpClient())
            .addConverterFactory(provideConverterFactory()).build().create<TvApi>()
        TvProgramScreenViewModel(
            TvInteractorImpl(TvRepositoryImpl(TvDataSource(api))),
            object : AnalyticService { override fun post(event: AnalyticEvent) = Unit },
            object : MindboxEventTracker {
                override fun trackAuthorization(customerId: String, email: String) = Unit
                override fun trackAppOpen(customerId: String) = Unit
                override fun trackContentView(contentId: String) = Unit
                override fun trackContentPageView(contentId: String) = Unit
            },
        )
    }

    /**
     * Each pass runs the main looper's queued tasks, which Robolectric does not run on its own,
     * then sleeps 20 ms so background loading can progress. The loop gives up after 10 s, about
     * 500 passes, and the final assert prints the state it last saw.
     */
    private fun awaitState(done: (TvProgramScreenState) -> Boolean): TvProgramScreenState {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done(viewModel.viewState)) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.viewState.also { assertTrue(it.toString(), done(it)) }
    }

    @Test
    fun todayMarksTheProgrammeOnAirAndAnEarlierDayLoadsWithNoneOnAir() {
        val today = awaitState { !it.isLoading && it.projects.isNotEmpty() }
        // selectedDay holds the day of the month as a string.
        assertEquals(DateTimeUtils.getCurrentDayNumber().toString(), today.selectedDay)
        val now = System.currentTimeMillis()
        // The live programme is the last one that has already started. With starts at 9:00, 10:00
        // and 11:00 and the time now 10:30, both sides give index 1. If nothing has started yet,
        // both give -1.
        assertEquals(today.projects.indexOfLast { it.time <= now }, today.projects.indexOfFirst { it.isLive })
        // coerceAtMost(1) expects one live programme once any has started, and none before that.
        assertEquals(today.projects.count { it.time <= now }.coerceAtMost(1), today.projects.count { it.isLive })

        // Two days back every programme has started, yet none of that day is on air.
        val earlier = today.days[today.days.indexOfFirst { it.isSelected } - 2]
        // The wait below also requires a list that differs from today's, so today's list still on
        // screen is not accepted as the new day.
        viewModel.obtainEvent(TvProgramScreenEvent.ChangeDay(earlier))
        val state = awaitState { !it.isLoading && it.projects.isNotEmpty() && it.projects != today.projects }
        assertEquals(earlier.day, state.selectedDay)
        assertEquals(listOf(earlier.day), state.days.filter { it.isSelected }.map { it.day })
        assertTrue(state.projects.all { it.time <= now } && state.projects.none { it.isLive })
        // liveProject stays today's on-air programme while another day is shown.
        assertEquals(today.liveProject, state.liveProject)
    }
}
