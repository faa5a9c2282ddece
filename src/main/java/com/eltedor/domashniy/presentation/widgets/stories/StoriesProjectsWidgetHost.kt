/*
 * Renders the stories-projects widget from cached content, falling back to the descriptor only
 * when it already carries items. A keyed effect asks the shared content cache to load or refresh
 * the entry through the stories use case whenever the cache key or the host's refresh version
 * changes. Failed loads are logged and yield null. Tile clicks either switch to the Stories bottom
 * tab or open a single project.
 */
package com.eltedor.domashniy.presentation.widgets.stories

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import coil3.ImageLoader

import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.domain.models.widgets.WidgetContext
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.usecase.widgets.GetStoriesWidgetUseCase
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.BottomNavItemType
import com.eltedor.domashniy.presentation.common.components.widgets.WidgetPainter
import com.eltedor.domashniy.presentation.widgets.WidgetHostState
import com.eltedor.domashniy.presentation.widgets.widgetCacheKey

import io.sentry.android.core.SentryLogcatAdapter

import org.koin.compose.koinInject

@Composable
fun StoriesProjectsWidgetHost(
    descriptor: WidgetEntity,
    context: WidgetContext,
    visible: Boolean,
    widgetHostState: WidgetHostState,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader = koinInject(),
    loader: GetStoriesWidgetUseCase = koinInject(),
) {
    val cacheKey = descriptor.widgetCacheKey()
    // Без закэшированных данных пустой дескриптор не рисуем
    val current = widgetHostState.contentCache.get(cacheKey)
        ?: descriptor.takeIf { it.items.isNotEmpty() }

    // Keyed on both values, so bumping refreshVersion restarts the load for the same widget, and a
    // new cache key starts one for the new entry.
    LaunchedEffect(cacheKey, widgetHostState.refreshVersion) {
        widgetHostState.contentCache.loadOrRefresh(
            cacheKey,
            widgetHostState.refreshVersion,
            widgetHostState.contentScope,
        ) {
            // Exceptions from the use case are logged and turned into null here, so a failed load
            // reaches loadOrRefresh as a null result instead of ending the effect with an error.
            runCatching {
                loader.loadStoriesWidget(ContentType.STORIES_PROJECTS, descriptor.priority)
            }.onFailure {
                SentryLogcatAdapter.e("StoriesProjectsWidgetHost", it.message, it)
            }.getOrNull()
        }
    }

    // Example: a cache miss plus a descriptor with zero items leaves current null, so no Box is
    // laid out at all.
    current?.let { content ->
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // The all-tiles callback sets isToCollectionStories before switching the tab, so the
            // flag is already true when Stories is selected.
            WidgetPainter.StoriesFastSerials(
                visible,
                content,
                imageLoader,
                onAllTilesClick = {
                    widgetHostState.isToCollectionStories.value = true
                    widgetHostState.navigationState.onBottomItemClick(BottomNavItemType.Stories)
                },
                onTileClick = { _, item ->
                    widgetHostState.navigationState.navigateTo(AppRoute.StoriesProject(item.projectId, 0))
                },
            )
        }
    }
}
