package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.analytics.events.project.ProjectSeeAlsoAllClickEvent
import com.eltedor.domashniy.analytics.events.project.ProjectSeeAlsoTileClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

// The "see also" host: it resolves the widget content, then draws the see-also section with
// click handlers for the whole list and for individual tiles.

@Composable
internal fun SeeAlsoWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    visible: Boolean,
    modifier: Modifier = Modifier,
    service: AnalyticService = koinInject(),
) {
    // Until the content resolves, this returns before the Box, so the host takes no space and
    // draws nothing, not even an empty frame.
    val content = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        WidgetPainter.SeeAlso(
            isVisible = visible,
            entity = content,
            onAllClick = remember(service, context, widgetHostState) {
                {
                    // A missing screen title is still reported, as an empty string, so the click
                    // is never dropped from analytics.
                    service.post(ProjectSeeAlsoAllClickEvent(context.screenTitle.orEmpty()))
                    // The whole-list link switches to the Catalog bottom tab instead of opening a
                    // separate list screen.
                    widgetHostState.navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                }
            },
            onTileClick = remember(service, widgetHostState) {
                { item, _ ->
                    service.post(ProjectSeeAlsoTileClickEvent(item.title.orEmpty()))
                    // Only the tile's projectId is needed to open it; its position in the list is
                    // ignored.
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.Project(
                            projectId = item.projectId,
                        ),
                    )
                }
            },
        )
    }
}
