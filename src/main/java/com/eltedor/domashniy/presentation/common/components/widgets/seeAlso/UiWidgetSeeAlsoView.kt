/*
 * Renders a see-also row of project posters from a widget entity, with a right-hand title whose
 * click calls onAllProjectClick. UiTwoTitledRow receives a contentItem lambda that gets an item
 * and its position. That lambda draws the item as a vertical poster card, and a click on the card
 * reports the item and its position back to onProjectClick.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.seeAlso

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import coil3.ImageLoader

import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.components.project.UIProjectView
import com.eltedor.domashniy.domashniy_compose.utils.calculateHorizontalScrollPosterSize
import com.eltedor.domashniy.presentation.common.components.UiTwoTitledRow

import org.koin.compose.koinInject

/**
 * Виджет "СМОТРИТЕ ТАКЖЕ"
 */
@Composable
fun UiWidgetSeeAlsoView(
    isPhone: Boolean,
    widgetEntity: WidgetEntity,
    loader: ImageLoader = koinInject(),
    onProjectClick: (project: WidgetItemEntity.ProjectSeeAlsoItemEntity, position: Int) -> Unit,
    onAllProjectClick: () -> Unit,
) {
    // The poster size is computed once for the vertical poster type and shared by every card, so
    // all posters in the row are the same size.
    val size = calculateHorizontalScrollPosterSize(ImageType.VERTICAL_POSTER)
    UiTwoTitledRow(
        enabled = isPhone,
        widgetEntity = widgetEntity,
        rightTitle = stringResource(R.string.all),
        modifier = Modifier.fillMaxWidth(),
        onRightTitleClick = { onAllProjectClick() },
        contentItem = { projectItem, position ->
            (projectItem as WidgetItemEntity.ProjectSeeAlsoItemEntity).let {
                // The cast just above throws ClassCastException for any other item type, so the
                // widget must hold only see-also project items. A null title shows as empty text.
                UIProjectView(
                    imageLoader = loader,
                    title = it.title.orEmpty(),
                    ui = it.images.getImage(ImageType.VERTICAL_POSTER),
                    posterSize = size,
                    onClick = {
                        onProjectClick.invoke(projectItem, position)
                    },
                    badgeText = it.badge,
                    isPaid = it.isPaid,
                    coinsText = it.coinsBadge,
                )
            }
        }
    )
}
