package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.ImageLoader
import com.eltedor.domashniy.analytics.events.OnAirSoonProjectClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

// Host composables that render the on-air-soon and favorites widgets, each
// resolving its content and passing project clicks to the navigation state.

@Composable
fun OnAirSoonWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isTabletLayout: Boolean,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    analyticService: AnalyticService = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widgetEntity = rememberStandardWidgetContent<WidgetItemEntity.OnAirSoonItemEntity>(
        entity = descriptor,
        state = widgetHostState,
    ) ?: return

    // Content is pinned to the top-start corner when the modifier gives the box more room than the
    // widget needs.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // A click first posts OnAirSoonProjectClickEvent with the project's full date string, then
        // opens that project's screen. The second callback argument is ignored.
        WidgetPainter.OnAirSoon(
            isTabletLayout = isTabletLayout,
            widget = widgetEntity,
            imageLoader = imageLoader,
            onProjectClick = { project: WidgetItemEntity.OnAirSoonItemEntity, _ ->
                analyticService.post(OnAirSoonProjectClickEvent(project.fullDateStr()))
                widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
            },
        )
    }
}

/**
 * Unlike the on-air-soon host, this host only navigates on a click and posts no analytics event,
 * so no AnalyticService is injected.
 */
@Composable
fun FavoritesWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    isTabletLayout: Boolean,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widgetEntity = rememberStandardWidgetContent<WidgetItemEntity.ProjectFavoritesItemEntity>(
        entity = descriptor,
        state = widgetHostState,
    ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Only projectId picks the route, and the second callback argument is ignored.
        WidgetPainter.Favorites(
            isTabletLayout = isTabletLayout,
            widget = widgetEntity,
            imageLoader = imageLoader,
            onProjectClick = { project: WidgetItemEntity.ProjectFavoritesItemEntity, _ ->
                widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
            },
        )
    }
}
