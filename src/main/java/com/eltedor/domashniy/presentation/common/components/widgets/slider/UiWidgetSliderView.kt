/*
 * Shows a horizontal carousel of slider items that seems endless because a huge virtual index
 * range is mapped back onto the real item list with a modulo. The list state starts in the middle
 * of that range. A derived state tracks which virtual indices lie fully inside the viewport and is
 * handed to each item view. One effect advances the carousel every ten seconds, and another snaps
 * the starting position onto an item.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.slider

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity

import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun UiWidgetSliderView(
    compact: Boolean,
    widgetEntity: WidgetEntity,
    onProjectClick: (WidgetItemEntity.MainSliderItemEntity, Int) -> Unit,
) {
    // Start in the middle of a near-endless list, aligned to the first item, so it can be scrolled both ways
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = Int.MAX_VALUE / 2 - ((Int.MAX_VALUE / 2) % widgetEntity.items.size)
    )
    val flingBehavior = rememberSnapFlingBehavior(listState)

    // Keeps only items wholly inside the viewport by dropping the last item if it runs past the
    // end and the first if it starts before the start. For example, with a viewport of 0..1000 and
    // items at -50, 266, 582 and 898, each 300 wide, the result is the indices at 266 and 582.
    val visibleIndices = remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            if (visibleItems.isEmpty()) {
                emptyList()
            } else {
                val windowStart = layoutInfo.viewportStartOffset
                val windowEnd = layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset
                val mutableItems = visibleItems.toMutableList()
                if (mutableItems.last().offset + mutableItems.last().size > windowEnd) {
                    mutableItems.remove(mutableItems.last())
                }
                val f = mutableItems.firstOrNull()
                if (f != null && f.offset < windowStart) {
                    mutableItems.remove(mutableItems.first())
                }
                val finalItems = mutableItems
                finalItems.map { it.index }
            }
        }
    }

    // Auto-advance to the next item every 10 seconds unless the user is scrolling
    LaunchedEffect(key1 = Unit) {
        // If the user is scrolling when a tick comes, that tick is skipped and the next try waits
        // another ten seconds.
        delay(10_000L)
        while (true) {
            if (!listState.isScrollInProgress) {
                // Passing the current scroll offset keeps the same partial alignment after moving
                // one item ahead.
                listState.animateScrollToItem(
                    index = listState.firstVisibleItemIndex + 1,
                    scrollOffset = listState.firstVisibleItemScrollOffset
                )
            }
            delay(10_000L)
        }
    }

    LazyRow(
        modifier = Modifier,
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 16.dp),
        flingBehavior = flingBehavior,
    ) {
        items(Int.MAX_VALUE) {
            // With three items, virtual index 7 maps to real item 1.
            val index = it % widgetEntity.items.size
            val item = widgetEntity.items[index]
            UiWidgetSliderItemView(
                itemEntity = item,
                index = it,
                visibleState = visibleIndices,
                isCompact = compact
            ) {
                // The click callback gets the real, wrapped index.
                onProjectClick.invoke(it, index)
            }

        }
    }

    // Snap the initial position to an item
    LaunchedEffect(null) {
        // A zero-velocity fling lets the snap behavior settle on the nearest item.
        listState.scroll {
            with(flingBehavior) {
                performFling(0f)
            }
        }
    }
}
