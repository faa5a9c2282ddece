/*
 * Shows a widget as a header above a horizontally scrolling list of its items, with the caller
 * deciding how each item looks through contentItem. The header shows the widget title and the
 * right title in upper case, and reports clicks on the right title through onRightTitleClick.
 */
package com.eltedor.domashniy.presentation.common.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.presentation.common.TwoTitledView

@Composable
fun UiTwoTitledRow(
    widgetEntity: WidgetEntity,
    rightTitle: String,
    enabled: Boolean,
    contentItem: @Composable (LazyItemScope.(WidgetItemEntity, Int) -> Unit),
    modifier: Modifier = Modifier,
    onRightTitleClick: () -> Unit,
) {
    Column(
        modifier = modifier.animateContentSize(),
        verticalArrangement = Arrangement.Center,
    ) {
        // Arguments are positional, so their order must match TwoTitledView's parameters; a right
        // title of "more" is shown as "MORE".
        TwoTitledView(
            enabled,
            widgetEntity.title,
            rightTitle.uppercase(),
            onRightTitleClick
        )
        LazyRow(
            modifier = Modifier.animateContentSize(),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.Top
        ) {
            // With no key given, items are tracked by position; an empty items list leaves only
            // the header.
            itemsIndexed(
                items = widgetEntity.items
            ) { index, item ->
                contentItem.invoke(this, item, index)
            }
        }
    }
}
