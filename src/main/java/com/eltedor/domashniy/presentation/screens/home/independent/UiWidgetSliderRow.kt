/*
 * Shows a horizontal slider that seems endless by giving a LazyRow Int.MAX_VALUE slots and mapping
 * each slot back onto the slider items by remainder. Phone and tablet layouts share one composable
 * and differ only in item spacing, 8 dp versus 16 dp. A derived state tracks which slot indexes
 * are fully inside the viewport and is passed to every item. A one-time zero-velocity fling aligns
 * the starting position to a snap point.
 */
package com.eltedor.domashniy.presentation.screens.home.independent

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.base.BaseViewModel
import com.eltedor.domashniy.presentation.common.base.BaseWidgetRow
import com.eltedor.domashniy.presentation.common.components.widgets.slider.UiDataSliderItem
import com.eltedor.domashniy.presentation.screens.home.dependent.UiWidgetSliderItem

import kotlinx.coroutines.launch

/**
 * Holds the items the row cycles through; each slot index reads dataItems[index % dataItems.size].
 */
data class UiWidgetSliderRow(
    val dataItems: List<UiDataSliderItem>
) : BaseWidgetRow() {

    @Composable
    override fun ApplyWidgetDefaultRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        ApplyWidgetSliderRowCompose(
            viewModel = viewModel,
            isPhone = isPhone,
            onClickItem = onClickItem,
            horizontalArrangement = 8.dp
        )
    }

    @Composable
    override fun ApplyWidgetTabletRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem
    ) {
        ApplyWidgetSliderRowCompose(
            viewModel = viewModel,
            isPhone = isPhone,
            onClickItem = onClickItem,
            horizontalArrangement = 16.dp
        )
    }


    @Composable
    private fun ApplyWidgetSliderRowCompose(
        viewModel: BaseViewModel,
        isPhone: Boolean,
        onClickItem: OnClickItem,
        horizontalArrangement: Dp,
    ) {
        // Start in the middle of the endless list so it can be scrolled both ways
        val listState = rememberLazyListState(
            initialFirstVisibleItemIndex = Int.MAX_VALUE / 2
        )
        // Shared by the LazyRow for user flings and by the launched effect below, so both snap to
        // the same positions.
        val snapFlingBehavior = rememberSnapFlingBehavior(listState)

        // remember plus derivedStateOf recomputes the list from layout reads, but readers
        // recompose only when the resulting indexes change.
        val fullyVisibleItemsIndexes = remember {
            derivedStateOf {
                val visibleItems = listState.layoutInfo.visibleItemsInfo

                if (visibleItems.isEmpty()) {
                    emptyList<Int>()
                } else {
                    val layoutInfo = listState.layoutInfo

                    // Only the outer items can be clipped, so just the last and then the first
                    // entry are checked and dropped if they stick out.
                    val fullyVisibleItemsInfo = visibleItems.toMutableList()

                    val lastItem = fullyVisibleItemsInfo.last()

                    val viewportHeight =
                        layoutInfo.viewportEndOffset + layoutInfo.viewportStartOffset

                    // With a start offset of 0 and an end offset of 400, an item at offset 350
                    // with size 80 reaches 430 and is dropped as partly hidden.
                    if (lastItem.offset + lastItem.size > viewportHeight) {
                        fullyVisibleItemsInfo.removeLast()
                    }

                    val firstItemIfLeft = fullyVisibleItemsInfo.firstOrNull()
                    // firstOrNull covers the case where the only visible item was just removed.
                    if (firstItemIfLeft != null && firstItemIfLeft.offset < layoutInfo.viewportStartOffset) {
                        fullyVisibleItemsInfo.removeFirst()
                    }

                    fullyVisibleItemsInfo.map { it.index }
                }
            }
        }

        LazyRow(
            modifier = Modifier,
            state = listState,
            flingBehavior = snapFlingBehavior,
            horizontalArrangement = Arrangement.spacedBy(horizontalArrangement),
        ) {
            items(Int.MAX_VALUE) { index ->
                val item = index % dataItems.size
                UiWidgetSliderItem(
                    sliderWidget = dataItems[item],
                    index = index,
                    onClickItem = onClickItem,
                    visibleState = fullyVisibleItemsIndexes,
                    isPhone = isPhone
                )
            }
        }

        // Snap the list to the nearest item
        LaunchedEffect(listState) {
            // The fling runs inside scroll so it holds the scroll lock while it moves the list to
            // its snap position, and it reruns only if listState changes.
            listState.scroll {
                with(snapFlingBehavior) { performFling(0f) }
            }
        }

    }

}
