/*
 * Shows one widget as a titled horizontal row of project posters by giving UiTwoTitledRow a
 * UIProjectView for each item. Each item is cast to a compilation item. Its vertical poster,
 * badge, paid flag and coins badge are passed through, together with a shared image loader and a
 * single poster size. The "all" title and each poster report clicks through separate callbacks.
 */
package com.eltedor.domashniy.presentation.common.components.widgets.compilation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
 * When no imageLoader is passed, the default comes from Koin through koinInject.
 */
@Composable
fun UiWidgetProjectCompilation(
    imageLoader: ImageLoader = koinInject(),
    isCompact: Boolean,
    widgetEntity: WidgetEntity,
    onAllCompilationClick: () -> Unit,
    onProjectClick: (WidgetItemEntity.ProjectCompilationItemEntity,Int) -> Unit
) {

    // The size depends only on the poster type, so isCompact affects only UiTwoTitledRow's enabled
    // flag.
    val size = calculateHorizontalScrollPosterSize(ImageType.VERTICAL_POSTER)

    // The "all" click passes no arguments, so its remember is keyed only on the callback.
    UiTwoTitledRow(
        enabled = isCompact,
        widgetEntity = widgetEntity,
        rightTitle = stringResource(R.string.all),
        onRightTitleClick = remember(onAllCompilationClick){ {onAllCompilationClick.invoke()} },
        contentItem = { item, position ->
            val proc = item as WidgetItemEntity.ProjectCompilationItemEntity
            UIProjectView(
                ui = proc.images.getImage(ImageType.VERTICAL_POSTER),
                title = proc.title,
                posterSize = size,
                badgeText = proc.badge,
                isPaid = proc.isPaid,
                coinsText = proc.coinsBadge,
                imageLoader = imageLoader,
                onClick = remember(proc, onProjectClick, position){
                    {
                        // Keyed on item, callback and position, so each poster keeps the same
                        // onClick instance until one of them changes.
                        onProjectClick.invoke(proc, position)
                    }
                }
            )
        }
    )
}
