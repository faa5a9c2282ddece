package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.ImageLoader
import com.eltedor.domashniy.analytics.events.main.MainScreenSliderItemClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

@Composable
fun MainSliderWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    // With no content yet, the host returns early and draws nothing, not even the Box.
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // Keyed on service and widgetHostState so Slider gets the same lambda across recompositions
    // until either changes.
    val handleClick = remember(service, widgetHostState) {
        { item: WidgetItemEntity.MainSliderItemEntity, index: Int ->
            service.post(MainScreenSliderItemClickEvent(item.projectId, index))
            val deeplink = item.deeplink
            // A null or empty deeplink falls back to the project screen for the item's projectId,
            // so a blank string never reaches DeeplinkHandler.
            if (!deeplink.isNullOrEmpty()) {
                DeeplinkHandler.setDeeplink(deeplink)
            } else {
                widgetHostState.navigationState.navigateTo(
                    AppRoute.Project(item.projectId)
                )
            }
        }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.Slider(
            isActive = isActive,
            content = content,
            handleClick = handleClick,
        )
    }
}

@Composable
fun MiniSliderWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    loader: ImageLoader = koinInject(),
    service: AnalyticService = koinInject(),
) {
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    // The keys include content, so the handler is rebuilt whenever the content changes and never
    // calls miniSliderItemClick with an earlier content.
    val handleCarouselClick = remember(service, context, content, widgetHostState) {
        { item: WidgetItemEntity.MiniSliderItemEntity, index: Int ->
            miniSliderItemClick(service, context, content, widgetHostState, item, index)
        }
    }
    val onClickAll = remember(service, context, content) {
        { miniSliderFirstAction(service, context, content) }
    }
    val onClickFavorite = remember(service, context, content) {
        { miniSliderSecondAction(service, context, content) }
    }
    Box(modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.MiniSlider(
            isActive = isActive,
            loader = loader,
            content = content,
            handleCarouselClick = handleCarouselClick,
            onClickAllMiniSliderWidget = onClickAll,
            onClickFavoriteMiniSlider = onClickFavorite,
        )
    }
}
