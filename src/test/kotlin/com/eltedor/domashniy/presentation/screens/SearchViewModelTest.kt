/*
 * Checks the search screen's view model over the served search and base APIs plus a search source
 * from the stories SDK. The view model is built lazily in each test after the SDK signs in a
 * guest, and it is fed by SearchInteractorImpl, which brings together both project searches, the
 * recommendations and the quick actions. Tests send SearchTextChanged and QuickActionClick events
 * and read the state either directly or through firstLoad. They wait with awaitMain wherever the
 * view model settles its state asynchronously.
 */
package com.eltedor.domashniy.presentation.screens

import android.app.Application
import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.search.SearchApi
import com.eltedor.domashniy.data.dataSourceImpl.BaseDataSourceImpl
import com.eltedor.domashniy.data.dataSourceImpl.SearchDataSourceImpl
import com.eltedor.domashniy.data.mappers.search.SearchQuickActionMapper
import com.eltedor.domashniy.data.repository.base.BaseRequestsRepositoryImpl
import com.eltedor.domashniy.data.repository.search.SearchProjectsRepositoryImpl
import com.eltedor.domashniy.domain.interactorsImpl.SearchInteractorImpl
import com.eltedor.domashniy.domain.models.search.SearchItem
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.DeepLinkDestination
import com.eltedor.domashniy.presentation.screens.search.SearchViewModel
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenAction
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenEvent
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.server.StandInServerRule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * Lazy, so the SDK is created and signed in on first use inside a test, while the rule is in
     * force.
     */
    private val viewModel by lazy {
        val sdk = StoriesSdk(RuntimeEnvironment.getApplication(), appId = "domashniy", userAuthenticationCallback = { })
        // The guest sign-in has to succeed before the SDK's search source is handed over;
        // getOrThrow fails the test otherwise.
        runBlocking { sdk.authService.signInGuestUser("guest-1").getOrThrow() }
        SearchViewModel(
            RecordedAnalytics(),
            SearchInteractorImpl(
                SearchProjectsRepositoryImpl(SearchDataSourceImpl(api<SearchApi>()), sdk.dataSorces.searchDataSource),
                BaseRequestsRepositoryImpl(BaseDataSourceImpl(api<BaseApi>())),
                SearchQuickActionMapper(),
            ),
        )
    }

    @Test
    fun aQueryListsTheAppsAndTheStoriesProjectsFoundAndTheEmptyFieldShowsRecommendations() {
        // Start-up loading is done once loading is off and the quick actions have arrived; the
        // recommendations are checked from that same state.
        awaitMain { !viewModel.viewState.isLoading && viewModel.viewState.quickActions.isNotEmpty() }
        assertEquals("Смотрят сейчас", viewModel.viewState.recommendations.title)
        // Recommendations keep the served order 102, 101, 103 and are not sorted by id.
        assertEquals(listOf("102", "101", "103"), viewModel.viewState.recommendations.items.map { it.projectId })
        assertEquals(listOf("Сериалы", "Фильмы"), viewModel.viewState.quickActions.map { it.title })

        viewModel.obtainEvent(SearchScreenEvent.SearchTextChanged("озер"))
        // Waiting until the text is in the state makes sure the query has been taken in before the
        // result list is read.
        awaitMain { viewModel.viewState.searchText == "озер" }
        // Both backends find project 101; the page keeps the app's item and drops the stories one.
        val found = viewModel.viewState.searchResultList.firstLoad()
        assertEquals(listOf("101"), found.map { it.id })
        // The one item kept is the app's SearchItem type.
        assertTrue(found.single() is SearchItem)
    }

    @Test
    fun aQueryUnderThreeLettersKeepsTheResultsAndClearingTheFieldEmptiesThem() {
        viewModel.obtainEvent(SearchScreenEvent.SearchTextChanged("сад"))
        // firstLoad runs inside the wait, so each try collects the flow anew until the
        // three-letter query's results arrive.
        awaitMain { viewModel.viewState.searchResultList.firstLoad().map { it.title } == listOf("Тайны старого сада") }
        viewModel.obtainEvent(SearchScreenEvent.SearchTextChanged("до"))
        // A two-letter query is below the threshold, so the previous results stay.
        assertEquals(listOf("Тайны старого сада"), viewModel.viewState.searchResultList.firstLoad().map { it.title })

        viewModel.obtainEvent(SearchScreenEvent.SearchTextChanged("  "))
        // Whitespace-only input becomes the empty search text.
        assertEquals("", viewModel.viewState.searchText)
        // toList returning shows that the cleared result flow completes without emitting anything.
        assertEquals(emptyList<Any>(), runBlocking { viewModel.viewState.searchResultList.toList() })
    }

    @Test
    fun aQuickActionOpensItsDeeplinkAndOneTheParserRejectsBecomesTheScreenError() {
        val actions = viewModel.recordActions()
        viewModel.obtainEvent(SearchScreenEvent.QuickActionClick(SearchQuickActionItem("1", "Сериалы", "domashniy://catalog?tab=serials"), 0))
        awaitMain { actions.isNotEmpty() }
        // The deeplink's tab query value serials becomes a catalog route with that catalog type.
        assertEquals(SearchScreenAction.NavigateTo(DeepLinkDestination.Route(AppRoute.Catalog("serials"))), actions.single())

        viewModel.obtainEvent(SearchScreenEvent.QuickActionClick(SearchQuickActionItem("3", "?", "domashniy://unknown"), 1))
        // The check runs right after the event, so the rejected link must set the state's error
        // synchronously, and no action is awaited.
        assertTrue(viewModel.viewState.error is IllegalArgumentException)
    }
}
