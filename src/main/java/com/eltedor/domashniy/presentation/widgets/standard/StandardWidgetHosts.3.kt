package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.analytics.events.main.MainScreenAllClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenProjectItemClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenVideoItemClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

/**
 * Hosts the new-videos widget. Its "all" click opens the full list, and each item click opens the
 * project of the clicked video.
 */
@Composable
fun NewVideosWidgetHost(
    entity: WidgetEntity,
    context: WidgetContext,
    state: WidgetHostState,
    darkTheme: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    // Nothing is drawn until the widget content is available
    val widget = rememberStandardWidgetContent(entity, state) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.NewVideos(
            darkTheme,
            widget,
            {
                // The event is posted before navigating, so the click is recorded ahead of the
                // route change.
                analyticsService.post(MainScreenAllClickEvent(widget.title))
                state.navigationState.navigateTo(AppRoute.NewVideos)
            },
            { track, itemIndex ->
                analyticsService.post(
                    MainScreenVideoItemClickEvent(
                        track.videoId,
                        itemIndex,
                        context.blockId ?: ""
                    )
                )
                // The route carries both ids, so the project opens on the clicked video. A missing
                // block id is reported as an empty string.
                state.navigationState.navigateTo(AppRoute.Project(track.projectId, track.videoId))
            },
            { track, itemIndex ->
                analyticsService.post(
                    MainScreenVideoItemClickEvent(
                        track.videoId,
                        itemIndex,
                        context.blockId ?: ""
                    )
                )
                // This second item callback posts the same event and navigates the same way as the
                // first.
                state.navigationState.navigateTo(AppRoute.Project(track.projectId, track.videoId))
            },
        )
    }
}

/**
 * The route carries only the project id, so no video is preselected, unlike the new-videos items.
 */
private fun topProjectsWidgetHostItemClick(service: AnalyticService, context: WidgetContext, state: WidgetHostState, itemEntity: WidgetItemEntity.TopProjectsItemEntity, itemIndex: Int) {
    service.post(MainScreenProjectItemClickEvent(itemEntity.projectId, itemIndex, context.blockId ?: ""))
    state.navigationState.navigateTo(
        AppRoute.Project(
            itemEntity.projectId,
        )
    )
}
