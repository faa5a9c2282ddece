package com.eltedor.domashniy.presentation.widgets.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil3.ImageLoader
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoriesEventBus
import com.eltedor.domashniy.domain.usecase.widgets.ViewedStoryEvent
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.args.StoryDetailArgs
import com.eltedor.domashniy.navigation.args.StoryPreviewArgs
import com.eltedor.domashniy.navigation.args.StoryProjectArgs
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.widgets.whatsView.WhatsViewTileClickEvent
import kotlinx.coroutines.flow.FlowCollector
import org.koin.compose.koinInject

/**
 * Shows the stories widget, keeps its stories sorted (viewed ones moved to the end on the
 * main screen) and opens the story detail screen on a tile click.
 */
@Composable
internal fun StoryWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    widgetHostState: WidgetHostState,
    showTiles: Boolean,
    loader: ImageLoader = koinInject(),
    viewedStoriesEventBus: ViewedStoriesEventBus = koinInject(),
    service: AnalyticService = koinInject(),
    modifier: Modifier = Modifier,
) {
    // Nothing is drawn until content is available.
    val standardEntity = rememberStandardWidgetContent(descriptor, widgetHostState) ?: return
    val shouldMoveViewedStoriesToEnd = context.screenType == ScreenType.MAIN
    // This is held as state so the collector can replace it. The keys reset it when the content or
    // the screen type changes.
    val sortedStories = remember(standardEntity, shouldMoveViewedStoriesToEnd) {
        mutableStateOf(standardEntity.items.sortedStoriesForWidget(shouldMoveViewedStoriesToEnd))
    }
    val sorted = sortedStories.value
    // Keyed on the read value, so each re-sort produces a new copy for the painter.
    val storyEntity = remember(standardEntity, sorted) {
        standardEntity.copy(items = sortedStories.value)
    }

    // Restarts with new content or a new flag, so the collector never sorts stale items.
    LaunchedEffect(standardEntity, viewedStoriesEventBus, shouldMoveViewedStoriesToEnd) {
        viewedStoriesEventBus.events.collect(
            ViewedStoriesCollector(
                entity = standardEntity,
                shouldMoveViewedStoriesToEnd = shouldMoveViewedStoriesToEnd,
                sortedStories = sortedStories,
            ),
        )
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val onClick: (Int, WidgetItemEntity.StoriesItemEntity) -> Unit =
            remember(service, widgetHostState, sortedStories) {
                { index, story ->
                    service.post(WhatsViewTileClickEvent(story.title, index + 1))
                    widgetHostState.navigationState.navigateTo(
                        AppRoute.StoryDetail(
                            StoryDetailArgs(
                                initialStoryId = story.id,
                                orderedStories = sortedStories.value.mapNotNull { it.toStoryPreviewArgs() },
                            ),
                        ),
                    )
                }
            }
        WidgetPainter.Stories(
            showTiles,
            storyEntity,
            loader,
            onClick,
        )
    }
}

/** Re-sorts the widget's stories whenever the viewed stories change. */
private class ViewedStoriesCollector(
    private val entity: WidgetEntity,
    private val shouldMoveViewedStoriesToEnd: Boolean,
    private val sortedStories: MutableState<List<WidgetItemEntity>>,
) : FlowCollector<Map<String, ViewedStoryEvent>> {
    override suspend fun emit(value: Map<String, ViewedStoryEvent>) {
        // The emitted map is not read. Each event only re-sorts the original items, so the order
        // is always derived from entity.items.
        sortedStories.value = entity.items.sortedStoriesForWidget(
            moveViewedStoriesToEnd = shouldMoveViewedStoriesToEnd,
        )
    }
}

fun WidgetItemEntity.toStoryPreviewArgs(): StoryPreviewArgs? {
    // Only story items map to preview args. Other items give null.
    val story = this as? WidgetItemEntity.StoriesItemEntity ?: return null
    val project = story.project

    return StoryPreviewArgs(
        id = story.id,
        updatedAt = story.updatedAt,
        background = story.background,
        backgroundCircle = story.backgroundCircle,
        project = StoryProjectArgs(
            id = project?.id.orEmpty(),
            title = project?.title.orEmpty(),
            verticalPoster = project?.verticalPoster.orEmpty(),
            minAge = project?.minAge.orEmpty(),
        ),
        amount = story.amount,
        isSeeAllStories = story.isSeeAllStories,
    )
}
