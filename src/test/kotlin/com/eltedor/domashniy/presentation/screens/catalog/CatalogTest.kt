/*
 * Tests the catalog paging source and view model against the served catalog API. The paging source
 * is loaded directly with a page-1 Refresh. The view model gets a widgets use case that returns no
 * widgets and an analytics service that records what is posted. Tab selection is read from the
 * view state right after each event, while actions are collected in viewModelScope and arrive only
 * after the main looper is idled.
 */
package com.eltedor.domashniy.presentation.screens.catalog

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.interactorsImpl.CatalogInteractorImpl
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import com.eltedor.domashniy.domashniy_network.di.provideApi
import com.eltedor.domashniy.domashniy_network.di.provideConverterFactory
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.pagination.CatalogPagingSource
import com.eltedor.domashniy.presentation.pagination.CatalogTabType
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenAction
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenEvent
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * One interactor over a Retrofit API serves both the paging sources and the view model.
     */
    private val interactor = CatalogInteractorImpl(
        provideApi(
            Retrofit.Builder().baseUrl(UrlDataStorage.ServerUrl.Prod.url).client(OkHttpClient())
                .addConverterFactory(provideConverterFactory()).build()
        )
    )

    @Test
    fun pagingSourceLoadsTheTabsProjectsFromTheServerAndEndsOnTheLastPage() = runBlocking {
        // Refresh with a null key, load size 1 and placeholders off; the cast fails the test if
        // the load returns anything other than a page.
        val page = CatalogPagingSource(interactor, CatalogTabType.SERIALS)
            .load(PagingSource.LoadParams.Refresh(null, 1, false)) as PagingSource.LoadResult.Page
        // The server's serials, and nothing of the other types.
        assertEquals(listOf("101", "104", "105"), page.data.map { it.projectId })
        // Page 1 of 1: no key either way.
        assertNull(page.prevKey)
        // A null next key ends paging after this page.
        assertNull(page.nextKey)
    }

    @Test
    fun viewModelSelectsTheRoutesTabSwitchesTabsAndOpensTheTappedProject() {
        val posted = mutableListOf<AnalyticEvent>()
        // Both overloads succeed with an empty list, so no widgets reach the view model's state.
        val noWidgets = object : LoadWidgetsForScreenUseCase {
            override suspend fun loadContent(screenType: ScreenType): CoroutineResult<List<WidgetEntity>> =
                CoroutineResult.Success(emptyList())
            override suspend fun loadContent(screenType: ScreenType, projectId: String): CoroutineResult<List<WidgetEntity>> =
                CoroutineResult.Success(emptyList())
        }
        val viewModel = CatalogViewModel(
            AppRoute.Catalog(catalogType = "kino"), interactor, noWidgets,
            object : AnalyticService { override fun post(event: AnalyticEvent) { posted += event } },
        )
        // A catalog deeplink of type "kino" opens on the movies tab.
        assertEquals(listOf(false, true, false), viewModel.getViewState().tabs.map { it.isSelected })

        // Choosing tabs[2] moves the single selected flag to the third tab, and this is checked
        // right after the event.
        viewModel.obtainEvent(CatalogScreenEvent.ChangeTabSelected(viewModel.getViewState().tabs[2]))
        assertEquals(listOf(false, false, true), viewModel.getViewState().tabs.map { it.isSelected })

        val actions = mutableListOf<CatalogScreenAction>()
        // Collection in viewModelScope runs on the main looper, hence the idle here and again
        // after the click.
        viewModel.viewModelScope.launch { viewModel.viewActions().collect { actions += it } }
        shadowOf(Looper.getMainLooper()).idle()
        val page = runBlocking {
            // The first project of the program tab, id 103, is used as the tapped item.
            CatalogPagingSource(interactor, CatalogTabType.PROGRAM)
                .load(PagingSource.LoadParams.Refresh(null, 1, false)) as PagingSource.LoadResult.Page
        }
        viewModel.obtainEvent(CatalogScreenEvent.ProjectClicked(page.data.first()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<CatalogScreenAction>(CatalogScreenAction.NavigateToProject("103")), actions)
        // Two analytics posts in total since the view model was created, across the tab change and
        // the click.
        assertEquals(2, posted.size)
    }
}
