package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.analytics.events.main.MainScreenAllClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenCollectionItemClickEvent
import com.eltedor.domashniy.analytics.events.main.MainScreenProjectItemClickEvent
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

/**
 * Host for collection widgets — renders [WidgetPainter.Collection].
 *
 * All-row click: posts [MainScreenAllClickEvent] with the widget title and
 * navigates to the digest for that title.
 * Item click: posts [MainScreenCollectionItemClickEvent] and navigates to
 * DigestDetail(collection.collectionId).
 */
@Composable
fun CollectionWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    // A null content draws nothing, and the return comes before Box, so the modifier is never
    // applied.
    val content =
        rememberStandardWidgetContent(
            descriptor,
            widgetHostState,
        ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // content is a key because the lambda reads content.title; without it a changed title
        // would still be posted and routed with the old value.
        val onAllClick =
            remember(analyticsService, content, widgetHostState) {
                { _: String ->
                    analyticsService.post(MainScreenAllClickEvent(content.title))
                    // The event is posted first, so it is already sent when navigation takes over.
                    widgetHostState.navigationState.navigateTo(AppRoute.Digest(content.title))
                }
            }
        // Only the clicked item's own fields are read here, so content is left out of the keys and
        // the lambda survives content changes.
        val onItemClick =
            remember(analyticsService, widgetHostState) {
                { collection: WidgetItemEntity.ProjectCollectionItemEntity, index: Int ->
                    analyticsService.post(
                        MainScreenCollectionItemClickEvent(
                            collection.collectionId,
                            index,
                            collection.title,
                        ),
                    )
                    widgetHostState.navigationState.navigateTo(AppRoute.DigestDetail(collection.collectionId))
                }
            }

        WidgetPainter.Collection(
            enabled,
            content,
            onAllClick,
            onItemClick,
        )
    }
}

/**
 * Host for compilation widgets — renders [WidgetPainter.Compilation].
 *
 * All-row click: posts [MainScreenAllClickEvent] and switches to the Catalog tab.
 * Item click: posts [MainScreenProjectItemClickEvent] with the block id of the
 * widget context and navigates to Project(project.projectId).
 */
@Composable
fun CompilationWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    analyticsService: AnalyticService = koinInject(),
) {
    // A null content draws nothing, as in the collection host.
    val content =
        rememberStandardWidgetContent(
            descriptor,
            widgetHostState,
        ) ?: return

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // This callback takes no argument, unlike the collection host's, and opens the Catalog tab
        // instead of a title-specific route.
        val onAllClick =
            remember(analyticsService, content, widgetHostState) {
                {
                    analyticsService.post(MainScreenAllClickEvent(content.title))
                    widgetHostState.navigationState.onBottomItemClick(BottomNavItemType.Catalog)
                }
            }
        // context is a key because blockId is read at click time; dropping it would report the
        // block id of an earlier context.
        val onItemClick =
            remember(analyticsService, context, widgetHostState) {
                { project: WidgetItemEntity.ProjectCompilationItemEntity, index: Int ->
                    analyticsService.post(
                        MainScreenProjectItemClickEvent(
                            project.projectId,
                            index,
                            context.blockId.orEmpty(),
                        ),
                    )
                    widgetHostState.navigationState.navigateTo(AppRoute.Project(project.projectId))
                }
            }

        WidgetPainter.Compilation(
            enabled,
            content,
            onAllClick,
            onItemClick,
        )
    }
}
