package com.eltedor.domashniy.presentation.common.components.widgets.promoProject

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import kotlin.ranges.coerceAtLeast

@Composable
internal fun UiWidgetPromoProjectView(
    isPhone: Boolean,
    widgetEntity: WidgetEntity,
    imageLoader: ImageLoader,
    isFavorite: Boolean,
    isLoading: Boolean,
    onCoverClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
    onButtonClick: (PromoProjectButtonEntity) -> Unit,
    onFavoriteClick: (WidgetItemEntity.PromoProjectItemEntity) -> Unit,
    onEpisodeClick: (Int, PromoProjectEpisodeEntity) -> Unit,
    onOpenProject: () -> Unit,
    onHalfVisible: () -> Unit,
) {
    // Shows nothing when the list is empty or its first item is not a promo project; any later
    // items are ignored.
    val item = widgetEntity.items.firstOrNull() as? WidgetItemEntity.PromoProjectItemEntity ?: return
    // Keyed on the item id so a different item starts unreported and can trigger onHalfVisible
    // again.
    val isAtLeastHalfVisibleReported = remember(item.id) { mutableStateOf(false) }
    val view = LocalView.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                // Report visibility only once per item
                if (!isAtLeastHalfVisibleReported.value) {
                    // Stays false until the check passes, so every later positioning pass re-runs
                    // the check until it reports once.
                    isAtLeastHalfVisibleReported.value = coordinates.isAtLeastHalfVisible(
                        windowHeightPx = view.height.toFloat(),
                    )
                    if (isAtLeastHalfVisibleReported.value) {
                        onHalfVisible()
                    }
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PromoProjectHero(
            isPhone = isPhone,
            entity = item,
            loader = imageLoader,
            isFavorite = isFavorite,
            isLoading = isLoading,
            onCoverClick = { onCoverClick(item) },
            onButtonClick = onButtonClick,
            onOpenProject = onOpenProject,
            onFavoriteClick = { onFavoriteClick(item) },
        )

        // With no episodes, the spacer and row are skipped and only the hero is shown.
        if (item.episodes.isNotEmpty()) {
            Spacer(modifier = Modifier.height(if (isPhone) 16.dp else 20.dp))
            LazyRow(
                contentPadding = PaddingValues(horizontal = 15.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                itemsIndexed(items = item.episodes) { index, episode ->
                    PromoProjectEpisodeItem(
                        isPhone = isPhone,
                        episode = episode,
                        loader = imageLoader,
                        onClick = { onEpisodeClick(index, episode) },
                    )
                }
            }
        }
    }
}

private fun LayoutCoordinates.isAtLeastHalfVisible(windowHeightPx: Float): Boolean {
    // A view that has not been laid out yet has zero height; never report then.
    if (windowHeightPx <= 0f) return false

    val bounds = boundsInWindow()
    val height = bounds.bottom - bounds.top
    // Bounds with no height are never counted as visible.
    if (height <= 0f) return false

    // Clips the bounds to the window; e.g. window 1000, top -100, bottom 400 gives 400 visible of
    // 500, so false.
    val top = bounds.top.coerceAtLeast(0f)
    val bottom = bounds.bottom.coerceAtMost(windowHeightPx)
    val visibleHeight = (bottom - top).coerceAtLeast(0f)

    // True only when the clipped height equals the full height.
    return visibleHeight == height
}

private val PHONE_MEDIA_ASPECT_RATIO = 0.80f
private val TABLET_MEDIA_ASPECT_RATIO = 1.98f
private val TABLET_ACTION_BUTTON_WIDTH = 296.dp
private val SINGLE_LINE_BUTTON_SIZE = 42.dp
private val TWO_LINES_BUTTON_SIZE = 47.dp
