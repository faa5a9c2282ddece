/*
 * Renders the tablet story viewer as a horizontal pager of fixed-width story cards, with the
 * centred card at full size and its neighbours shrunk and slid toward it. The pager and the screen
 * state's active story index are kept in step both ways: a change in state animates the pager, and
 * each newly settled page is reported as StoryPageChanged. A remembered playback position decides
 * which card plays and at which item, and it is recomputed whenever scrolling, the settled page or
 * the active indices change. Taps to the left or right of the centred card's bounds become left
 * and right tap events.
 */
package com.eltedor.domashniy.presentation.screens.story

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil3.ImageLoader

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

import kotlinx.coroutines.flow.distinctUntilChanged

import kotlin.math.abs
import kotlin.math.min

private val PortraitActiveCardSize = DpSize(449.dp, 790.dp)
private val LandscapeActiveCardSize = DpSize(372.dp, 660.dp)
private val TabletStoryPageSpacing = 20.dp
private val ActiveToSideCardSpacing = 32.dp
private val TabletStoryCornerRadius = 12.dp
/**
 * Side cards are drawn at about two thirds of the active card's size, and they grow back to full
 * size as they reach the centre.
 */
private const val InactiveCardScale = 0.6666667f

@Composable
fun StoryScreenDetailContentTablet(
    state: StoryScreenContract.StoryScreenState,
    imageLoader: ImageLoader,
    isPaused: Boolean,
    onEvent: (StoryScreenContract.StoryScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returning early also guards the next line, because coerceIn on the empty range 0..-1 would
    // throw.
    if (state.stories.isEmpty()) return

    // Clamps a stale index into the list; for example, index 7 with 3 stories starts on page 2.
    val initialPage = state.activeStoryIndex.coerceIn(state.stories.indices)
    val pagerState = rememberPagerState(initialPage = initialPage) { state.stories.size }
    // remember has no keys, so this initial value is built only once, and later updates come only
    // from the effect below.
    var playbackPosition by remember {
        mutableStateOf(
            StoryPlaybackPosition(
                storyIndex = pagerState.settledPage,
                itemIndex = state.activeItemIndex,
            ),
        )
    }

    // The effect restarts whenever any of the four keys changes, so the position is recomputed
    // from the latest pager and state values.
    LaunchedEffect(pagerState.isScrollInProgress, pagerState.settledPage, state.activeStoryIndex, state.activeItemIndex) {
        playbackPosition = playbackPosition.updateAfterPagerSettled(
            activeStoryIndex = state.activeStoryIndex,
            activeItemIndex = state.activeItemIndex,
            settledPage = pagerState.settledPage,
            isScrollInProgress = pagerState.isScrollInProgress,
        )
    }

    // The pager only animates when the state points somewhere other than the settled page, so a
    // page the user swiped to and that was already reported causes no extra scroll.
    LaunchedEffect(state.activeStoryIndex) {
        if (pagerState.settledPage != state.activeStoryIndex) {
            pagerState.animateScrollToPage(state.activeStoryIndex)
        }
    }

    // snapshotFlow emits the current settled page first, so the starting page is reported too;
    // distinctUntilChanged keeps each page from being sent twice in a row.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect { page ->
                onEvent(StoryScreenContract.StoryScreenEvent.StoryPageChanged(page))
            }
    }

    BoxWithConstraints(
        modifier = modifier
            .statusBarsPadding()
            .fillMaxSize()
            .background(AppTheme.colors.white),
    ) {
        // A square window counts as portrait.
        val cardSize = if (maxHeight >= maxWidth) {
            PortraitActiveCardSize
        } else {
            LandscapeActiveCardSize
        }
        val availableScaleX = maxWidth / cardSize.width
        val availableScaleY = maxHeight / cardSize.height
        // The scale is capped at 1, so cards shrink to fit but never grow. For example, a 1000×600
        // dp landscape window gives 2.69 and 0.909, so the scale is 0.909 and the card is about
        // 338×600 dp.
        val scale = min(1f, min(availableScaleX, availableScaleY))

        val activeCardWidth = cardSize.width * scale
        val activeCardHeight = cardSize.height * scale

        val inactiveCardWidth = activeCardWidth * InactiveCardScale
        val cardWidthDelta = activeCardWidth - inactiveCardWidth
        // Equal side padding keeps the fixed-width active page centred, and it is floored at zero
        // for very narrow windows.
        val rawPagePadding = (maxWidth - activeCardWidth) / 2f
        val pagePadding = if (rawPagePadding < 0.dp) 0.dp else rawPagePadding
        // Scaling about the centre leaves half of cardWidthDelta empty on each side of a side
        // card. Shifting it inward by that amount minus the extra spacing leaves a visible gap of
        // ActiveToSideCardSpacing. For example, a 372 dp card gives a delta of 124 and an offset
        // of 62 − 12 = 50, so the gap is 20 + 62 − 50 = 32 dp.
        val pageSideOffsetRaw = (cardWidthDelta / 2f) -
            (ActiveToSideCardSpacing - TabletStoryPageSpacing)
        val pageSideOffset = if (pageSideOffsetRaw < 0.dp) 0.dp else pageSideOffsetRaw

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(activeCardWidth, onEvent) {
                    // Only taps outside the centred card are handled here, because the card
                    // receives its own taps. Taps during a scroll are dropped.
                    detectTapGestures { offset ->
                        if (pagerState.isScrollInProgress) return@detectTapGestures

                        // Positions are in pixels, measured across the whole pager width, so the
                        // card spans symmetric bounds around the centre.
                        val cardLeft = (size.width - activeCardWidth.toPx()) / 2f
                        val cardRight = size.width - cardLeft
                        when {
                            offset.x < cardLeft -> {
                                onEvent(StoryScreenContract.StoryScreenEvent.OnLeftTap)
                            }

                            offset.x > cardRight -> {
                                onEvent(StoryScreenContract.StoryScreenEvent.OnRightTap)
                            }
                        }
                    }
                },
            contentPadding = PaddingValues(horizontal = pagePadding),
            pageSize = PageSize.Fixed(activeCardWidth),
            pageSpacing = TabletStoryPageSpacing,
            verticalAlignment = Alignment.CenterVertically,
            userScrollEnabled = state.stories.size > 1,
            key = { index -> state.stories[index].storyId },
        ) { page ->
            val story = state.stories[page]
            val storyPlaybackIndex = playbackPosition.storyIndex
            val isActiveStory = page == storyPlaybackIndex
            // Only the story that is playing shows its current item, and every other card shows
            // item 0.
            val activeItemIndex = if (isActiveStory) playbackPosition.itemIndex else 0
            // This is the signed distance, in pages, from the live scroll position: positive for
            // pages to the right, and fractional while dragging.
            val pageOffset = page.toFloat() -
                (pagerState.currentPage.toFloat() + pagerState.currentPageOffsetFraction)
            val absoluteOffset = abs(pageOffset)
            val scaleFraction = absoluteOffset.coerceIn(0f, 1f)
            // Interpolates the scale by distance. An offset of 0.5 gives 0.667 + 0.333 × 0.5 ≈
            // 0.833, and any offset of 1 or more stays at the inactive scale.
            val sideScale = InactiveCardScale + ((1f - InactiveCardScale) * (1f - scaleFraction))
            // Within one page the shift grows in proportion to the distance. Beyond that, each
            // further page adds a full cardWidthDelta, so farther cards also close the gaps left
            // by the shrunken cards between them.
            val pageTranslationRaw =
                if (absoluteOffset <= 1f) {
                    pageSideOffset * absoluteOffset
                } else {
                    pageSideOffset + (cardWidthDelta * (absoluteOffset - 1f))
                }
            // The sign points every card toward the centre: cards on the right move left and cards
            // on the left move right.
            val pageTranslation = when {
                pageOffset > 0f -> -pageTranslationRaw
                pageOffset < 0f -> pageTranslationRaw
                else -> 0.dp
            }

            // Using the scale as the z-index draws larger, nearer cards above the smaller ones
            // they overlap while sliding.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(sideScale),
                contentAlignment = Alignment.Center,
            ) {
                StoryCard(
                    isPhone = false,
                    state = story,
                    isActive = isActiveStory,
                    currentIndex = activeItemIndex,
                    isMuted = !state.volumeEnabled,
                    isPaused = isPaused,
                    onVolumeClick = {
                        onEvent(StoryScreenContract.StoryScreenEvent.OnVolumeClick)
                    },
                    onCloseClick = {
                        onEvent(StoryScreenContract.StoryScreenEvent.CloseStoryClick)
                    },
                    onActionButtonClick = {
                        onEvent(StoryScreenContract.StoryScreenEvent.ActionButtonClick)
                    },
                    onRightTap = {
                        onEvent(StoryScreenContract.StoryScreenEvent.OnRightTap)
                    },
                    onLeftTap = {
                        onEvent(StoryScreenContract.StoryScreenEvent.OnLeftTap)
                    },
                    onNext = {
                        onEvent(StoryScreenContract.StoryScreenEvent.OnNext)
                    },
                    onItemRendered = { storyId, itemId ->
                        onEvent(
                            StoryScreenContract.StoryScreenEvent.ItemRendered(
                                storyId = storyId,
                                itemId = itemId,
                            ),
                        )
                    },
                    imageLoader = imageLoader,
                    cornerRadius = TabletStoryCornerRadius,
                    modifier = Modifier
                        .size(activeCardWidth, activeCardHeight)
                        .graphicsLayer {
                            scaleX = sideScale
                            scaleY = sideScale
                            translationX = pageTranslation.toPx()
                        },
                )
            }
        }

        // The button sits at the box's default top-start position, and its z-index of 1 keeps it
        // drawn above the pager.
        IconButton(
            onClick = {
                onEvent(StoryScreenContract.StoryScreenEvent.OnBack)
            },
            modifier = Modifier.zIndex(1f),
        ) {
            Box(
                modifier = Modifier
                    .size(24.dp),
            )
        }
    }
}
