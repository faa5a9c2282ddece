/*
 * Shows one widget as a titled horizontal row of collection cards by handing it to UiTwoTitledRow
 * and supplying the card composable for each item. Every item is cast to a project collection, and
 * its preview image and a pluralised project count go into CollectionItemView. Clicking the
 * right-hand "all" title reports the widget's title. Clicking a card reports the collection and
 * its position.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.collections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.common.CollectionPosterType
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.utils.calculateCollectionHorizontalPosterSize
import com.eltedor.domashniy.presentation.common.components.UiTwoTitledRow

@Composable
fun UiWidgetCollectionView(
    isCompact:Boolean,
    widgetEntity: WidgetEntity,
    onAllCollectionClick: (String) -> Unit,
    onCollectionClick: (WidgetItemEntity.ProjectCollectionItemEntity, position: Int) -> Unit
) {

    // The size is computed once per composition and shared by every card: 0.25f is passed when
    // compact, 0.7f otherwise.
    val size = calculateCollectionHorizontalPosterSize(CollectionPosterType.MainScreenPoster, if (isCompact) 0.25f else 0.7f)

    // Items must be ProjectCollectionItemEntity, because the cast with `as` is unchecked. The
    // project count is used both to pick the plural form and as its format argument.
    UiTwoTitledRow(
        enabled = isCompact,
        widgetEntity = widgetEntity,
        rightTitle = stringResource(R.string.all),
        onRightTitleClick = remember(widgetEntity, onAllCollectionClick){{ onAllCollectionClick.invoke(widgetEntity.title) }},
        contentItem = { item, position ->
            val proc=item as WidgetItemEntity.ProjectCollectionItemEntity
            val img = proc.images.getImage(ImageType.PREVIEW_PICTURE)
            val text = pluralStringResource(R.plurals.plurals_count_serials,proc.projectsCount,proc.projectsCount)
            CollectionItemView(
                ui = img,
                countSerials = text,
                collectionName = proc.title,
                posterSize = size,
                onClick = remember(proc, onCollectionClick, position){{
                    // The remember keys recreate this lambda only when the item, callback or
                    // position changes, so the card gets a stable onClick across recompositions.
                    onCollectionClick.invoke(proc, position)
                }}
            )
        }
    )
}
