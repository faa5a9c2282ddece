/*
 * Shows the fast-serials widget as a titled row of story tiles through UiTwoTitledRow. The right
 * title is the localized "all" string and is enabled only when showAllButton is true. Each tile
 * reports a tap with its index and item.
 */
package com.eltedor.domashniy.presentation.common.components.storiesFastSerials

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import coil3.ImageLoader

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.presentation.common.components.UiTwoTitledRow

@Composable
fun UiWidgetStoriesFastSerials(
    showAllButton: Boolean,
    imageLoader: ImageLoader,
    widgetEntity: WidgetEntity,
    onAllSerialsClick: (String) -> Unit,
    onTileClick: (index: Int, WidgetItemEntity.StoriesProjectItemEntity) -> Unit
) {
    val title = stringResource(R.string.all)
    // Every item in the widget must be a StoriesProjectItemEntity, or the cast in contentItem
    // throws. A right-title click passes the widget's title to onAllSerialsClick.
    UiTwoTitledRow(
        widgetEntity = widgetEntity,
        rightTitle = title,
        enabled = showAllButton,
        contentItem = { it, index ->
            StoriesFastSerialsItemView(
                itemEntity = it as WidgetItemEntity.StoriesProjectItemEntity,
                imageLoader = imageLoader,
                onClickItem = { onTileClick(index, it) },
            )
        },
        onRightTitleClick = {
            onAllSerialsClick.invoke(widgetEntity.title)
        },
    )
}
