/*
 * Renders the "on air soon" widget as a full-width titled row of posters. Each item is cast to
 * OnAirSoonItemEntity and drawn by UiWidgetOnAirSoonItem with the shared imageLoader. The poster
 * size comes from the screen width in dp with an aspect ratio of 0.7. Compact layouts fit at least
 * 2 posters plus 40% of the next one. Other layouts fit 4 posters plus 50% of the next.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.onAirSoon

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration

import coil3.ImageLoader

import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.utils.calculateHorizontalPosterSize
import com.eltedor.domashniy.presentation.common.components.UiWidgetTitledRow

/**
 * Clicks report both the entity and its position in the row.
 */
@Composable
fun UiWidgetOnAirSoon(
    widgetEntity: WidgetEntity,
    isCompact: Boolean,
    imageLoader: ImageLoader,
    onProjectClick: (model: WidgetItemEntity.OnAirSoonItemEntity, index: Int) -> Unit,
) {
    val modifier = Modifier.fillMaxWidth()

    // The size inputs do not depend on the item, so every poster in the row gets the same
    // PosterSize.
    UiWidgetTitledRow(
        widgetEntity = widgetEntity,
        compact = isCompact,
        modifier = modifier,
        contentItem = { item, index ->
            val model = item as WidgetItemEntity.OnAirSoonItemEntity
            val imageSize: PosterSize = calculateHorizontalPosterSize(
                aspectRatio = 0.7f,
                lastItemVisiblePercent = if (isCompact) 0.4f else 0.5f,
                screenWidth = LocalConfiguration.current.screenWidthDp,
                minimalVisibleItems = if (isCompact) 2 else 4
            )
            UiWidgetOnAirSoonItem(imageSize, imageLoader, model) {
                // The index is the one UiWidgetTitledRow supplies for this item.
                onProjectClick.invoke(model, index)
            }
        }
    )
}
