/*
 * Shows the phone story viewer as a full-screen horizontal pager with one StoryCard per story,
 * kept in step with the screen state in both directions. A change to the state's activeStoryIndex
 * scrolls the pager with animation, and each page the pager settles on is sent back through
 * onEvent as StoryPageChanged. A local playback position, recomputed from the pager and the state,
 * decides which card is active and which item it shows. Every card callback forwards a fixed event
 * to onEvent.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenEvent
import com.eltedor.domashniy.presentation.screens.story.StoryScreenContract.StoryScreenState
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun StoryScreenDetailContentPhone(
    state: StoryScreenState,
    imageLoader: ImageLoader,
    isPaused: Boolean,
    onEvent: (StoryScreenEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Renders nothing when there are no stories, because coerceIn below throws on the empty range
    // 0..-1.
    if (state.stories.isEmpty()) return

    // Clamps a stale index, so an activeStoryIndex of 5 with 3 stories opens page 2.
    val initialPage = state.activeStoryIndex.coerceIn(state.stories.indices)
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { state.stories.size }
    )
    // Remembered once, so this starting value is read only at first composition; after that only
    // the effect below replaces it.
    val playbackPosition = remember {
        mutableStateOf(
            StoryPlaybackPosition(
                storyIndex = pagerState.settledPage,
                itemIndex = state.activeItemIndex
            )
        )
    }

    // Reruns when scrolling starts or stops, the settled page changes, or the state's active story
    // or item changes, and stores the result of updateAfterPagerSettled.
    LaunchedEffect(
        pagerState.isScrollInProgress,
        pagerState.settledPage,
        state.activeStoryIndex,
        state.activeItemIndex
    ) {
        playbackPosition.value = playbackPosition.value.updateAfterPagerSettled(
            activeStoryIndex = state.activeStoryIndex,
            activeItemIndex = state.activeItemIndex,
            settledPage = pagerState.settledPage,
            isScrollInProgress = pagerState.isScrollInProgress
        )
    }

    // Scrolls only when the pager is not already resting on the requested story, as it is after a
    // user swipe that was reported back.
    LaunchedEffect(state.activeStoryIndex) {
        if (pagerState.settledPage != state.activeStoryIndex) {
            pagerState.animateScrollToPage(state.activeStoryIndex)
        }
    }

    // Сообщает об изменении установившейся страницы пейджера.
    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the page at start, so the initial settled page is reported once
        // too.
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                onEvent(StoryScreenEvent.StoryPageChanged(page))
            }
    }

    val isVolumeEnabled = state.volumeEnabled

    // Composes every story page, not just the visible one, allows swiping only when there are at
    // least two stories, and keys pages by storyId so each card keeps its state when the list
    // changes.
    HorizontalPager(
        state = pagerState,
        modifier = modifier.fillMaxSize(),
        beyondViewportPageCount = state.stories.size,
        userScrollEnabled = state.stories.size > 1,
        key = { page -> state.stories[page].storyId }
    ) { page ->
        val currentPlaybackPosition = playbackPosition.value
        val pageState = state.stories[page]
        // Only the card at the playback position is active; every other card is given item 0.
        val isCurrentPage = page == currentPlaybackPosition.storyIndex
        // Each callback is remembered against onEvent, so a card gets the same lambda until
        // onEvent changes.
        StoryCard(
            isPhone = true,
            state = pageState,
            isActive = isCurrentPage,
            currentIndex = if (isCurrentPage) currentPlaybackPosition.itemIndex else 0,
            isMuted = !isVolumeEnabled,
            isPaused = isPaused,
            onVolumeClick = remember(onEvent) {
                { onEvent(StoryScreenEvent.OnVolumeClick) }
            },
            onCloseClick = remember(onEvent) {
                { onEvent(StoryScreenEvent.CloseStoryClick) }
            },
            onActionButtonClick = remember(onEvent) {
                { onEvent(StoryScreenEvent.ActionButtonClick) }
            },
            onRightTap = remember(onEvent) {
                { onEvent(StoryScreenEvent.OnRightTap) }
            },
            onLeftTap = remember(onEvent) {
                { onEvent(StoryScreenEvent.OnLeftTap) }
            },
            onNext = remember(onEvent) {
                { onEvent(StoryScreenEvent.OnNext) }
            },
            onItemRendered = remember(onEvent) {
                { storyId, itemId ->
                    onEvent(StoryScreenEvent.ItemRendered(storyId, itemId))
                }
            },
            imageLoader = imageLoader,
            cornerRadius = 0.dp,
            modifier = Modifier.fillMaxSize()
        )
    }
}
