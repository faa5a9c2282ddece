/*
 * Builds TvInteractorImpl by hand over the TV and top-projects repositories, using a Retrofit
 * aimed at the Prod server URL. It then checks how a day's programme list becomes screen items.
 * Results depend on the clock: today has at most one live programme, every programme on an earlier
 * day has started, and none on a later day has. The last test drives TvProgramViewModel, which
 * loads asynchronously, so a polling helper idles the main looper until the state matches.
 */
package com.eltedor.domashniy.domain.tv

import android.app.Application
import com.eltedor.domashniy.data.dataSourceImpl.TopProjectsDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.TvDataSourceImpl
import com.eltedor.domashniy.data.repository.topProjects.TopProjectsRepositoryImpl
import com.eltedor.domashniy.data.repository.tv.TvRepositoryImpl
import com.eltedor.domashniy.domain.interactorsImpl.tv.TvInteractorImpl
import com.eltedor.domashniy.domain.models.tvScreen.mapListLiveProjects
import com.eltedor.domashniy.domain.models.tvScreen.mapListTvProgramTodayToTvProgramProject
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.TvProgramViewModel
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenState
import com.eltedor.domashniy.utils.DateTimeUtils
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvScheduleTest {
    @get:Rule
    val standIn = StandInServerRule()

    private val retrofit = Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
        .addConverterFactory(provideConverterFactory()).build()
    /**
     * A single interactor and Retrofit are shared by every call in the class.
     */
    private val interactor = TvInteractorImpl(
        TvRepositoryImpl(TvDataSourceImpl(provideApi(retrofit))),
        TopProjectsRepositoryImpl(TopProjectsDataSourceImpl(provideApi(retrofit))),
        UrlDataStorage(RuntimeEnvironment.getApplication()),
    )

    @Test
    fun todayMarksAtMostTheLastStartedProgrammeLiveAndEveryEpisodeLinksToItsPlayerConfig() = runBlocking {
        val today = interactor.getProjectFromCurrentDay()
        val now = System.currentTimeMillis()
        val projects = mapListTvProgramTodayToTvProgramProject(DateTimeUtils.getCurrentDayNumber().toString(), today)
        assertEquals(today.map { it.project.id }, projects.map { it.id })
        // If programmes start at 6:00, 9:00 and 12:00 and it is 10:00, indexOfLast gives 1, and
        // item 1 must be the first live one. If nothing has started, both sides are -1.
        assertEquals(today.indexOfLast { it.time <= now }, projects.indexOfFirst { it.isLive })
        // Any number of started programmes gives at most one live item; zero started gives zero.
        assertEquals(today.count { it.time <= now }.coerceAtMost(1), projects.count { it.isLive })
        val link = projects.flatMap { it.episodes }.first().playerConfig
        // The first episode's player config link is fetched to prove it resolves with HTTP 200.
        OkHttpClient().newCall(Request.Builder().url(link).build()).execute().use { assertEquals(200, it.code) }
    }

    @Test
    fun anEarlierDayHasNothingLiveAndItsLastEpisodeIsTheCurrentOneAfterThePrevious() = runBlocking {
        // Two days before today, so every programme on that day has already started.
        val day = DateTimeUtils.getDayFromWeek(-2).day.toString()
        val items = interactor.getProjectsFromDay(day)
        assertTrue(items.size > 1)
        assertTrue(mapListTvProgramTodayToTvProgramProject(day, items).none { it.isLive })
        // Every programme of that day has started: the last one is on air, the one before is previous, none is next.
        val (live, episodes) = mapListLiveProjects(items, UrlDataStorage.ServerUrl.Prod)
        assertEquals(items.last().project.id, live.id)
        assertEquals(listOf(false, true), episodes.map { it.isLive })
        // The titles are the second-to-last and last programmes, in the same order as the false,
        // true flags above.
        assertEquals(listOf(items[items.size - 2].name, items.last().name), episodes.map { it.title })
    }

    @Test
    fun aLaterDayHasNothingStartedAndItsFirstEpisodeIsTheNextOne() = runBlocking {
        // Tomorrow: nothing has started, so there is no live project (empty id) and the single
        // episode is the first programme, not live.
        val day = DateTimeUtils.getDayFromWeek(1).day.toString()
        val items = interactor.getProjectsFromDay(day)
        assertTrue(items.isNotEmpty())
        val (live, episodes) = mapListLiveProjects(items, UrlDataStorage.ServerUrl.Prod)
        assertEquals("", live.id)
        assertEquals(listOf(false), episodes.map { it.isLive })
        assertEquals(listOf(items.first().name), episodes.map { it.title })
    }

    private fun TvProgramViewModel.await(until: (TvProgramScreenState) -> Boolean): TvProgramScreenState {
        // Polls for up to 10 s, idling the main looper every 20 ms so posted work runs. It asserts
        // once at the end, with the last state as the message.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !until(viewState)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return viewState.also { assertTrue(it.toString(), until(it)) }
    }

    @Test
    fun theProgrammeTabLoadsTheChosenDayAndPointsAtItsLiveProgrammeOrTheTop() {
        val viewModel = TvProgramViewModel(interactor)
        val today = viewModel.await { !it.isLoading && it.tvProjects.isNotEmpty() }
        assertEquals(DateTimeUtils.getCurrentDayNumber().toString(), today.selectedDay)
        assertEquals(today.tvProjects.any { it.isLive }, today.isLiveProjectFromDay)
        // liveProjectIndex is the index of the live item when the day has one, otherwise 0, the
        // top of the list.
        assertEquals(if (today.isLiveProjectFromDay) today.tvProjects.indexOfFirst { it.isLive } else 0, today.liveProjectIndex)

        // Picks the day just before the selected one in the day strip.
        val yesterday = today.days[today.days.indexOfFirst { it.isSelected } - 1]
        viewModel.obtainEvent(TvProgramScreenEvent.ChangeDay(yesterday))
        // The wait also requires a different project list, so it cannot pass on today's list
        // before the chosen day has loaded.
        val state = viewModel.await { !it.isLoading && it.selectedDay == yesterday.day && it.tvProjects != today.tvProjects }
        assertEquals(listOf(yesterday.day), state.days.filter { it.isSelected }.map { it.day })
        // A past day has nothing live, so the index falls back to 0.
        assertEquals(false to 0, state.isLiveProjectFromDay to state.liveProjectIndex)
    }
}
