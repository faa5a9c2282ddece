/*
 * Renders a list of widget entities as lazy items, each drawn by WidgetSlot, in three hosts:
 * inside a caller's lazy grid, inside a caller's lazy list, or in a self-contained LazyColumn. All
 * three key each item by widgetCacheKey(index), tag it with the widget's contentType, pass isPhone
 * as isVisible and isLandscape as isCompact, and space items with withWidgetTopSpacing. The shared
 * WidgetHostState comes from the caller, or in WidgetHost is remembered from the navigation state.
 */
package com.eltedor.domashniy.presentation.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.navigation.NavigationState

/**
 * Adds the widgets to a lazy grid the caller owns. Because itemSpacing defaults to 0.dp, no top
 * gap is added unless the caller passes one.
 */
fun LazyGridScope.widgetHost(
    widgets: List<WidgetEntity>,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isPhone: Boolean,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
    itemSpacing: Dp = 0.dp,
) {
    items(
        count = widgets.size,
        key = { index -> widgets[index].widgetCacheKey(index) },
        span = { GridItemSpan(maxLineSpan) },
        contentType = { index -> widgets[index].contentType },
    ) { index ->
        val widget = widgets[index]
        WidgetSlot(
            widget = widget,
            context = context,
            widgetHostState = widgetHostState,
            isVisible = isPhone,
            isCompact = isLandscape,
            modifier = modifier.animateItem().withWidgetTopSpacing(index, itemSpacing),
        )
    }
}

/**
 * Works like the grid version but for a caller's lazy list, with a 24.dp default gap.
 */
fun LazyListScope.widgetHost(
    widgets: List<WidgetEntity>,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isPhone: Boolean,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
    itemSpacing: Dp = 24.dp,
) {
    items(
        count = widgets.size,
        key = { index -> widgets[index].widgetCacheKey(index) },
        contentType = { index -> widgets[index].contentType },
    ) { index ->
        val widget = widgets[index]
        WidgetSlot(
            widget = widget,
            context = context,
            widgetHostState = widgetHostState,
            isVisible = isPhone,
            isCompact = isLandscape,
            modifier = modifier.animateItem().withWidgetTopSpacing(index, itemSpacing),
        )
    }
}

/**
 * Owns its LazyColumn. state and widgetHostState default to remembered values, so hoist them to
 * keep the scroll position or share the host state.
 */
@Composable
fun WidgetHost(
    state: LazyListState = rememberLazyListState(),
    widgets: List<WidgetEntity>,
    context: WidgetContext,
    navigationState: NavigationState,
    isPhone: Boolean,
    isLandscape: Boolean,
    modifier: Modifier = Modifier,
    itemSpacing: Dp = 24.dp,
    widgetHostState: WidgetHostState = rememberWidgetHostState(navigationState),
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        state = state,
    ) {
        items(
            count = widgets.size,
            key = { index -> widgets[index].widgetCacheKey(index) },
            contentType = { index -> widgets[index].contentType },
        ) { index ->
            val widget = widgets[index]
            WidgetSlot(
                widget = widget,
                context = context,
                widgetHostState = widgetHostState,
                isVisible = isPhone,
                isCompact = isLandscape,
                modifier = Modifier.withWidgetTopSpacing(index, itemSpacing),
            )
        }
    }
}

/**
 * Adds a top gap before every item except the first, so gaps fall only between widgets. For
 * example, with 24.dp, index 0 gets none and index 1 gets 24.dp; a zero spacing adds no padding
 * modifier at all.
 */
private fun Modifier.withWidgetTopSpacing(index: Int, itemSpacing: Dp): Modifier {
    return if (index == 0 || itemSpacing == 0.dp) this else padding(top = itemSpacing)
}
