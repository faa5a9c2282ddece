package com.eltedor.domashniy.presentation.common.components.widgets.mini_slider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import coil3.ImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.models.UiWidgetMedia

/**
 * Composable lambdas of `UiWidgetMiniSlider.kt` that capture no state
 * and are therefore held as singletons.
 */
object ComposableSingletons_UiWidgetMiniSliderKt {
    // Preview-only lambdas
    internal val miniSliderItemPreview: @Composable ColumnScope.() -> Unit = {
        val panelContentEntity = UiWidgetMedia(emptyList())
        val widgetEntity = UiWidgetMedia(emptyList())
        val entity = WidgetItemEntity.MiniSliderItemEntity(
            "project",
            panelContentEntity,
            null,
            "",
            null,
            widgetEntity,
        )
        val imageLoader = ImageLoader(LocalContext.current)
        val navCallBack = remember { {} }
        MiniSliderItem(
            true,
            entity,
            imageLoader,
            navCallBack,
        )
    }

    //region inner lambdas
    internal val loadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .background(AppTheme.colors.pinkBack),
        )
    }
    //endregion
}
