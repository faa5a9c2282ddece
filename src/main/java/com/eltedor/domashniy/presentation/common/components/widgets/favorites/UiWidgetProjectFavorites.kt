/*
 * Renders a favorites widget as a horizontal row of vertical poster tiles. One poster size is
 * computed for the whole row. The titled row then calls the item lambda for each entry, which
 * takes that entry's vertical poster image and reports clicks with the item and its position.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.favorites

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import coil3.ImageLoader

import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.utils.calculateHorizontalScrollPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.getProjectFavoriteColumns
import com.eltedor.domashniy.presentation.common.components.UiWidgetTitledRow

@Composable
fun UiWidgetProjectFavorites(
    imageLoader: ImageLoader,
    showTitle: Boolean,
    widgetEntity: WidgetEntity,
    onProjectClick: (WidgetItemEntity.ProjectFavoritesItemEntity, index: Int) -> Unit
) {
    // The size comes from the vertical poster type and the favorite column count, so every tile in
    // the row shares it.
    val size = calculateHorizontalScrollPosterSize(
        imageType = ImageType.VERTICAL_POSTER,
        minimalVisibleItems = getProjectFavoriteColumns()
    )
    UiWidgetTitledRow(
        widgetEntity = widgetEntity,
        compact = showTitle,
        modifier = Modifier.fillMaxWidth()
    ) { item, index ->
        val img = (item as WidgetItemEntity.ProjectFavoritesItemEntity).images
            .getImage(ImageType.VERTICAL_POSTER)
        // Keyed on item, callback and index, so the same lambda instance is kept across
        // recompositions until one of them changes.
        val onClickHandler = remember(item, onProjectClick, index) {
            { onProjectClick(item, index) }
        }
        // The title is empty and the badge and coins are null, so each tile shows only the poster
        // and the paid flag.
        UIProjectView(
            title = "",
            posterSize = size,
            ui = img,
            badgeText = null,
            coinsText = null,
            isPaid = item.isPaid,
            imageLoader = imageLoader,
            onClick = onClickHandler
        )
    }
}
