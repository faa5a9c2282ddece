/*
 * Renders a widget as a titled, horizontally scrolling row: a heading from the widget's title sits
 * above a lazy row that passes each item and its position to the caller's content lambda. The
 * compact flag changes only the heading's text size.
 */
package com.eltedor.domashniy.presentation.common.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.domashniy_compose.theme.size24

/**
 * contentItem receives each item with its zero-based index and runs in LazyItemScope, so the
 * caller can use item-scoped modifiers.
 */
@Composable
fun UiWidgetTitledRow(
    widgetEntity: WidgetEntity,
    compact: Boolean,
    modifier: Modifier = Modifier,
    contentItem: (@Composable LazyItemScope.(WidgetItemEntity, Int) -> Unit)
) {
    // When compact toggles, the heading style switches between the size24 and size18 styles, and
    // animateContentSize animates the resulting height change.
    Column(
        modifier = modifier.animateContentSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The 16.dp start padding matches the row's horizontal content padding, so the heading
        // lines up with the first item.
        Text(
            text = widgetEntity.title,
            modifier = Modifier.padding(start = 16.dp),
            style = if (compact) AppTheme.typography.semiBold.size18() else
                AppTheme.typography.semiBold.size24()
        )
        Spacer(
            modifier = Modifier.height(16.dp)
        )
        // Items are composed lazily as they scroll into view, with 8.dp gaps only between items.
        // An empty items list leaves just the title and spacer.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            content = {
                itemsIndexed(items = widgetEntity.items) { index, item ->
                    contentItem(item, index)
                }
            }
        )
    }
}
