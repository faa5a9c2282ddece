/*
 * Keeps a grid's scroll position across leaving and re-entering composition, and draws the search
 * page. rememberForeverLazyListState reads a position from the process-wide SaveMap when its
 * params match, and writes the current position back when it is disposed. SearchPage collects the
 * view model's state to choose between a preloader and the content. It shows an error widget on
 * top when needed and turns one-shot actions into navigation calls.
 */
package com.eltedor.domashniy.presentation.screens.search

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import com.eltedor.domashniy.domashniy_compose.components.ExceptionType
import com.eltedor.domashniy.domashniy_compose.components.ExceptionWidget
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenAction
import com.eltedor.domashniy.presentation.screens.search.models.SearchScreenEvent
import com.eltedor.domashniy.presentation.tools.PreloadWidget
import com.eltedor.domashniy.utils.exceptions.AppException
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel

/**
 * Held in memory for the process lifetime, outside saved instance state; each key keeps only the
 * last position written for it.
 */
internal val SaveMap = mutableMapOf<String, KeyParams>()

@Composable
fun rememberForeverLazyListState(
    key: String,
    params: String = "",
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0
): LazyGridState {
    // Set only when rememberSaveable runs its init block, so it stays false when the Saver
    // restored the state.
    var initialized = false
    val scrollState = rememberSaveable(
        saver = LazyGridState.Saver // use of the default LazyGridState Saver
    ) {
        initialized = true
        var data = SaveMap[key]
        // A stored entry with different params is ignored; stored params "a" with current params
        // "b" starts at the initial index and offset.
        if (data?.params != params) data = null
        LazyGridState(
            firstVisibleItemIndex = data?.index ?: initialFirstVisibleItemIndex,
            firstVisibleItemScrollOffset = data?.scrollOffset ?: initialFirstVisibleItemScrollOffset
        )
    }
    // Runs once after entering composition: a matching stored entry wins, otherwise it jumps to
    // the initial position only for a freshly created state, so a Saver-restored position is kept.
    LaunchedEffect(Unit) {
        SaveMap[key]?.takeIf { it.params == params }?.let { data ->
            scrollState.scrollToItem(
                data.index,
                data.scrollOffset
            )
        } ?: run {
            if (initialized) scrollState.scrollToItem(
                initialFirstVisibleItemIndex,
                initialFirstVisibleItemScrollOffset
            )
        }

    }
    DisposableEffect(Unit) {
        onDispose {
            // Overwrites any earlier entry for this key with the position at disposal, tagged with
            // the current params.
            SaveMap.put(
                key,
                KeyParams(
                    index = scrollState.firstVisibleItemIndex,
                    scrollOffset = scrollState.firstVisibleItemScrollOffset,
                    params = params
                )
            )
        }
    }
    return scrollState
}

@Composable
fun SearchPage(
    isVisible: Boolean,
    navigationState: NavigationState,
    viewModel: SearchViewModel = koinViewModel()
) {
    val viewState = viewModel.viewStates().collectAsState()
    // A keyed-on-Unit effect keeps one collector for the page's life; collectLatest cancels an
    // unfinished handler when a newer action arrives.
    LaunchedEffect(Unit) {
        viewModel.viewActions()
            .collectLatest { action ->
                when (action) {
                    is SearchScreenAction.NavigateTo -> {
                        navigationState.navigateTo(action.destination)
                    }
                    is SearchScreenAction.NavigateToProject -> {
                        navigationState.navigateTo(AppRoute.Project(action.projectId))
                    }
                    SearchScreenAction.OnBack -> {
                        navigationState.onBack()
                    }
                }
            }
    }

    if (viewState.value.isLoading) {
        PreloadWidget()
    } else {
        // The isVisible flag is passed through as isCompact.
        SearchScreenContent(
            state = viewState.value,
            isCompact = isVisible,
            eventHandler = viewModel::obtainEvent
        )
    }

    // Drawn after either branch, so the error widget appears over the preloader or the content;
    // only NetworkException gets the network type, and retry sends RetryLoading back to the view
    // model.
    viewState.value.error?.let {
        val type = when (it) {
            is AppException.NetworkException ->
                ExceptionType.NetworkException
            else ->
                ExceptionType.CommonException
        }
        ExceptionWidget(
            exceptionType = type,
            screen = "search",
            onRetryClick = {
                viewModel.obtainEvent(SearchScreenEvent.RetryLoading)
            }
        )
    }
}
