package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.analytics.events.main.MainScreenTVProgramClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.navigation.DeeplinkHandler
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderArrowLeftClickEvent
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderArrowRightClickEvent
import com.eltedor.domashniy_analytics.events.widgets.miniSlider.MiniSliderOpenClickEvent
import org.koin.compose.koinInject

@Composable
fun NowOnlineWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isOnline: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    // With no content the host returns before emitting the Box, so the widget takes no space at
    // all.
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Retry and card tap do the same thing: log the TV-program click and reselect the TV
        // bottom tab. Retry reloads nothing here.
        WidgetPainter.NowOnline(
            isOnline = isOnline,
            data = content,
            onRetryClick = {
                service.post(MainScreenTVProgramClickEvent())
                widgetHostState.navigationState.onBottomItemReselect(BottomNavItemType.Tv)
            },
            onCardClick = {
                service.post(MainScreenTVProgramClickEvent())
                widgetHostState.navigationState.onBottomItemReselect(BottomNavItemType.Tv)
            },
        )
    }
}

@Composable
fun TopProjectsWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    // Same early return as in NowOnlineWidgetHost: null content renders nothing.
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.TopProjects(
            isExpanded = isExpanded,
            data = content,
            onCardClick = { item, index ->
                topProjectsItemClick(service, context, widgetHostState, item, index)
            },
        )
    }
}

private fun miniSliderProjectClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity,
    state: WidgetHostState,
    item: WidgetItemEntity.MiniSliderItemEntity,
    position: Int
) {
    // The open event is posted before navigating, on both the deeplink and the route path.
    service.post(
        MiniSliderOpenClickEvent(
            screenName = analyticsScreenName(context),
            projectId = item.projectId,
            section = entity.title
        )
    )
    val deeplink = item.deeplink
    // A non-empty deeplink takes precedence over the project route. A null or empty one falls back
    // to opening the project by its id.
    if (!deeplink.isNullOrEmpty()) {
        DeeplinkHandler.setDeeplink(deeplink)
    } else {
        state.navigationState.navigateTo(AppRoute.Project(item.projectId))
    }
}

/**
 * Arrow handlers only log analytics with the screen name and the widget title as section.
 * Scrolling the slider happens elsewhere.
 */
private fun miniSliderArrowRightClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity
) {
    service.post(
        MiniSliderArrowRightClickEvent(
            screenName = analyticsScreenName(context),
            section = entity.title
        )
    )
}

private fun miniSliderArrowLeftClick(
    service: AnalyticService,
    context: WidgetContext,
    entity: WidgetEntity
) {
    service.post(
        MiniSliderArrowLeftClickEvent(
            screenName = analyticsScreenName(context),
            section = entity.title
        )
    )
}
