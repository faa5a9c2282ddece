/*
 * Hosts the onboarding pager, choosing a tablet or phone layout and sending its UI events to the
 * view model through handleEvent. The view model emits actions back, and one collector maps each
 * of them to the matching caller callback. Two pager-keyed effects share the drag flag and last
 * page: one marks that a user drag began, the other reads and resets both when scrolling stops, so
 * only a user drag is reported as a swipe.
 */
package ru.lorveren.onboarding.presentation.content

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun OnboardingScreenContent(
    isTablet: Boolean,
    onNext: (currentPage: Int) -> Unit,
    onCloseClick: (currentPage: Int) -> Unit,
    onFinishOnboarding: (currentPage: Int) -> Unit,
    onSwipe: (slideIndex: Int) -> Unit,
    modifier: Modifier = Modifier,
) {

    val config = OnboardingSettings.config

    // The factory is remembered so a new one is not built on every recomposition.
    val model = viewModel<OnBoardingViewModel>(factory = remember { OnBoardingViewModelFactory(config) })

    val state by model.state.collectAsStateWithLifecycle()

    val userDragStarted = remember { mutableStateOf(false) }
    // Starts at the pager's current page, so the first settle without a page change reports
    // nothing.
    val lastPage = remember { mutableIntStateOf(state.pagerState.currentPage) }

    LaunchedEffect(Unit) {
        model.action.collectLatest { action ->
            when (action) {
                is OnBoardingAction.OnClose -> {
                    onCloseClick(action.page)
                }

                is OnBoardingAction.OnFinish -> {
                    onFinishOnboarding(action.page)
                }

                is OnBoardingAction.OnNext -> {
                    onNext(action.page)
                }

                is OnBoardingAction.OnSwipe -> {
                    onSwipe(action.slideIndex)
                }
            }
        }
    }

    // Keyed on the pager state, so a new pager restarts the collector.
    LaunchedEffect(state.pagerState) {
        state.pagerState.interactionSource.interactions.collect {
            // Scrolls started in code, such as by the next button, emit no drag interaction and
            // leave the flag false.
            if (it is DragInteraction.Start) {
                userDragStarted.value = true
            }
        }
    }

    // Reports a swipe once a user-started drag settles on a different page
    LaunchedEffect(state.pagerState) {
        snapshotFlow {
            state.pagerState.isScrollInProgress to
                    state.pagerState.currentPage
        }.distinctUntilChanged()
            .collect { (isScrolling, page) ->
                if (!isScrolling) {
                    // A drag from page 1 that settles on page 2 reports OnSwipe(2); a drag that
                    // springs back to page 1 reports nothing.
                    if (userDragStarted.value && page != lastPage.intValue) {
                        model.handleEvent(OnBoardingScreenEvent.OnSwipe(page))
                    }

                    // Both values are reset on every settle, so a later scroll started in code is
                    // not counted as an earlier drag.
                    lastPage.intValue = page
                    userDragStarted.value = false
                }
            }
    }

    // Both layouts get the same pager state and event handler.
    if (isTablet) {
        TabletOnboardingScreenContent(
            pagerState = state.pagerState,
            onEvent = model::handleEvent,
            modifier = modifier.fillMaxSize()
        )
    } else {
        PhoneOnboardingScreenContent(
            pagerState = state.pagerState,
            onEvent = model::handleEvent,
            modifier = modifier.fillMaxSize()
        )
    }
}
