/*
 * Backs the search screen by keeping a state that holds a paged search result flow,
 * recommendations, quick actions, a loading flag and the last error, and by turning screen events
 * into analytics posts and navigation actions. Typed text goes into a shared flow that is
 * deduplicated, filtered to three or more characters and then swapped in as a new paged result
 * flow. The initial load fetches recommendations and quick actions concurrently, with isLoading
 * held true until both finish. Failures from loading or deep link parsing are stored in the state
 * instead of being thrown.
 */
package com.eltedor.domashniy.presentation.screens.search

import android.net.Uri
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.eltedor.domashniy.analytics.events.search.SearchInputFieldClickEvent
import com.eltedor.domashniy.analytics.events.search.SearchProjectClickEvent
import com.eltedor.domashniy.analytics.events.search.SearchQuickActionClickEvent
import com.eltedor.domashniy.analytics.events.search.SearchRecommendedProjectClickEvent
import com.eltedor.domashniy.domain.interactors.search.SearchInteractor
import com.eltedor.domashniy.domain.models.recommendations.RecommendationWidgetData
import com.eltedor.domashniy.domain.models.search.SearchQuickActionItem
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.DeepLinkDestination
import com.eltedor.domashniy.navigation.DeepLinkParser
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenAction
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenEvent
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenState
import com.eltedor.domashniy_analytics.AnalyticService
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter

/**
 * The initial state is built with a result flow for an empty query, and that flow is not cachedIn
 * the view model scope.
 */
class SearchViewModel(
    private val analyticService: AnalyticService,
    private val searchInteractor: SearchInteractor,
) : MVIBaseViewModel<SearchScreenState, SearchScreenAction, SearchScreenEvent>(
    SearchScreenState(
        searchResultList = searchInteractor
            .getSearchProjects(""), recommendations = RecommendationWidgetData.Empty
    )
) {

    /**
     * The flow is created with no replay and no buffer, so emit suspends until the collector takes
     * the value, and text emitted while no collector is subscribed is dropped.
     */
    private val searchQueryTextFlow = MutableSharedFlow<String>()

    init {
        // Deduplication runs before the length filter, so typing "abc", then "ab", then "abc"
        // passes all three, the filter drops "ab", and the search for "abc" runs twice.
        launchViewModelScope {
            searchQueryTextFlow
                .distinctUntilChanged()
                .filter { it.length >= 3 }
                .collectLatest {
                    loadSearchResult(it)
                }
        }
        // Called after the collector is launched, so search input and content loading are
        // independent from the start.
        loadContent()
    }

    override fun obtainEvent(viewEvent: SearchScreenEvent) {
        when (viewEvent) {
            is SearchScreenEvent.ProjectClick ->{
                // The query reported is the search text held in state at the moment of the click.
                analyticService.post(SearchProjectClickEvent(viewState.searchText, viewEvent.position, viewEvent.projectName))
                navigateToProject(viewEvent.id)
            }

            is SearchScreenEvent.StoriesProjectClick -> {
                navigateToStoriesProject(viewEvent.id)
            }

            SearchScreenEvent.RemoveSearchText -> removeSearchText()
            is SearchScreenEvent.SearchTextChanged -> searchTextChanged(viewEvent.text)
            SearchScreenEvent.OnBackPressed -> onBackPressed(SearchScreenAction.OnBack)
            is SearchScreenEvent.RecommendedProjectCLick -> {
                analyticService.post(SearchRecommendedProjectClickEvent(viewEvent.projectName))
                navigateToProject(viewEvent.id)
            }
            SearchScreenEvent.TapToInputField -> {
                analyticService.post(SearchInputFieldClickEvent())
            }

            is SearchScreenEvent.QuickActionClick ->{
                // The project id is the "id" query parameter of the deep link, or null when the
                // link has none.
                analyticService.post(SearchQuickActionClickEvent(position = viewEvent.index,
                    projectId = Uri.parse(viewEvent.item.deeplink).getQueryParameter("id"),
                    eventValue = viewEvent.item.deeplink))
                handleQuickAction(viewEvent.item)
            }

            SearchScreenEvent.RetryLoading -> reloadContent()
        }
    }

    /**
     * Only IllegalArgumentException from parsing is caught and shown as a state error; other
     * exceptions propagate.
     */
    private fun handleQuickAction(item: SearchQuickActionItem) {
        try {
            navigateTo(DeepLinkParser.parse(Uri.parse(item.deeplink)))
        } catch (error: IllegalArgumentException) {
            updateState {
                it.copy(error = error)
            }
        }
    }

    private fun navigateTo(destination: DeepLinkDestination) {
        setViewAction(SearchScreenAction.NavigateTo(destination))
    }

    private fun navigateToProject(id: String){
        setViewAction(SearchScreenAction.NavigateToProject(id))
    }

    private fun navigateToStoriesProject(id: String) {
        // Non-numeric ids fall back to -1, so "42" navigates with 42 and "abc" with -1.
        val projectId = id.toIntOrNull() ?: -1
        setViewAction(
            SearchScreenAction.NavigateTo(
                DeepLinkDestination.Route(
                    AppRoute.StoriesProject(
                        projectId = projectId,
                        trackId = -1
                    )
                )
            )
        )
    }

    private fun removeSearchText() {
        updateState {
            // Clearing sets an empty flow rather than the empty-query flow used by the initial
            // state.
            it.copy(searchText = "", searchResultList = emptyFlow())
        }
    }

    private fun searchTextChanged(text: String) {
        // Text of one or two characters updates searchText but is filtered out of the search, so
        // the previous results stay visible.
        if (text.isBlank()) {
            removeSearchText()
        } else {
            launchViewModelScope {
                searchQueryTextFlow.emit(text)
            }
            updateState {
                it.copy(searchText = text)
            }
        }
    }


    /**
     * Each call creates a new paged flow cached in viewModelScope and replaces the previous one in
     * state.
     */
    fun loadSearchResult(query: String) {
        updateState {
            it.copy(searchResultList = searchInteractor.getSearchProjects(query).cachedIn(viewModelScope))
        }
    }

    override fun loadContent() {
        launchViewModelScope {
            updateState {
                it.copy(isLoading = true)
            }
            // Both loads run in parallel, and isLoading is only reset after both have returned;
            // loadRecommendations also sets it to true on its own.
            awaitAll(
                async { loadRecommendations() },
                async { loadQuickActions() },
            )
            updateState {
                it.copy(isLoading = false)
            }
        }
    }

    /**
     * With no text the widgets reload; otherwise the search runs again for the current text.
     */
    override fun reloadContent() {
        if (viewState.searchText.isBlank()) {
            loadContent()
        } else if (viewState.searchText.length >= 3) {
            loadSearchResult(viewState.searchText)
        }
    }

    suspend fun loadRecommendations(){
        updateState {
            it.copy(isLoading = true)
        }
        // A success updates the recommendations, and any exception from the result is written to
        // the error field; a later success does not clear an earlier error.
        searchInteractor.getRecommendationProjects().also { result ->
            if (result is CoroutineResult.Success) {
                updateState {
                    it.copy(recommendations = result.value)
                }
            }
            result.exceptionOrNull()?.let { error ->
                updateState {
                    it.copy(error = error)
                }
            }
        }
    }

    suspend fun loadQuickActions(){
        // Uses the same result handling as loadRecommendations but does not touch isLoading, so it
        // depends on loadContent for the loading flag.
        searchInteractor.getSearchQuickActions().also { result ->
            if (result is CoroutineResult.Success) {
                updateState {
                    it.copy(quickActions = result.value)
                }
            }
            result.exceptionOrNull()?.let { error ->
                updateState {
                    it.copy(error = error)
                }
            }
        }
    }
}
