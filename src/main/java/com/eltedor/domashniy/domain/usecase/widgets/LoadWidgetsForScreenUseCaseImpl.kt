/*
 * Builds the ordered widget list for a screen by fetching the page grid, merging in active
 * additional widgets from the other use case, and folding all continue-watching sources into one
 * unified widget. Both loadContent overloads run the request on the IO dispatcher, pass the grid
 * to handleResponse, and wrap the outcome in CoroutineResult. Grid widgets take their list index
 * as priority, and additional widgets keep their own priority. The final list is sorted by
 * priority.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.page.PageContentItemDto
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingVariant
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.riddler.domain.usecase.GetAdditionalWidgetsForScreenUseCase
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadWidgetsForScreenUseCaseImpl(
    private val pageApi: BaseApi,
    private val getAdditionalWidgetsForScreenUseCase: GetAdditionalWidgetsForScreenUseCase,
) : LoadWidgetsForScreenUseCase {

    override suspend fun loadContent(screenType: ScreenType): CoroutineResult<List<WidgetEntity>> =
        withContext(Dispatchers.IO) {
            try {
                val pageList = pageApi.getUrlScreenGrid(screenType.type)
                val response = handleResponse(screenType, pageList)
                CoroutineResult.Success(response)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (throwable: Throwable) {
                CoroutineResult.Failure(throwable)
            }
        }

    override suspend fun loadContent(
        screenType: ScreenType,
        projectId: String,
    ): CoroutineResult<List<WidgetEntity>> =
        withContext(Dispatchers.IO) {
            try {
                val pageList = pageApi.getUrlScreenGrid(screenType.type, projectId)
                val response = handleResponse(screenType, pageList)
                CoroutineResult.Success(response)
            } catch (cancellationException: CancellationException) {
                throw cancellationException
            } catch (throwable: Throwable) {
                CoroutineResult.Failure(throwable)
            }
        }

    /**
     * Any exception here, including the one for an empty grid, reaches the caller as
     * CoroutineResult.Failure.
     */
    private suspend fun handleResponse(
        screenType: ScreenType,
        pageList: List<PageContentItemDto>
    ): List<WidgetEntity> {
        // An empty grid throws, so callers get a Failure instead of a Success with no widgets.
        if (pageList.isEmpty()) {
            throw NullPointerException()
        }

        val result = mutableListOf<WidgetEntity>()

        // A null response or null item list becomes an empty list, and inactive items are dropped
        // before any type checks.
        val additionalWidgets = getAdditionalWidgetsForScreenUseCase
            .execute(screenType.type)
            ?.additional_items
            ?.filter { it.active }
            .orEmpty()

        // Only the first STORIES_CONTINUE_WATCHING item counts. Its priority is used only when the
        // grid has no continue-watching entry.
        val stories = additionalWidgets.firstOrNull {
            it.type == "STORIES_CONTINUE_WATCHING"
        }
        val hasStories = stories != null

        additionalWidgets.filter {
            it.type != "STORIES_CONTINUE_WATCHING"
        }.forEach { item ->
            runCatching { ContentType.valueOf(item.type) }
                .onSuccess { contentType ->
                    // Only carry standalone additional widgets here.
                    if (contentType.isAdditionalStandaloneWidget()) {
                        result += WidgetEntity(
                            contentType = contentType,
                            widgetUrl = "",
                            title = "",
                            background = null,
                            priority = item.priority,
                            items = emptyList(),
                        )
                    }
                }
                .onFailure { e ->
                    SentryLogcatAdapter.e(this::class.java.simpleName, e.message, e)
                }
        }

        // STORIES_PROJECTS grid items are added here with their index as priority. The next loop
        // skips them, so they are not added twice.
        pageList.forEachIndexed { index, item ->
            if (item.contentType == ContentType.STORIES_PROJECTS) {
                result += WidgetEntity(
                    contentType = ContentType.STORIES_PROJECTS,
                    widgetUrl = item.requests.url,
                    title = "",
                    background = null,
                    priority = index.toDouble(),
                    items = emptyList()
                )
            }
        }

        val cw = pageList.firstOrNull {
            it.contentType == ContentType.CONTINUE_WATCHING_AUTH
                    || it.contentType == ContentType.CONTINUE_WATCHING_NO_AUTH
        }
        // cwInd is -1 when cw is null, but it is read only when cw is non-null.
        val cwInd = pageList.indexOf(cw)

        // Continue-watching and stories types are skipped here because they are emitted as the
        // single unified widget below. UNKNOWN items are dropped.
        pageList.forEachIndexed { index, item ->
            if (item.contentType == ContentType.UNKNOWN ||
                item.contentType == ContentType.CONTINUE_WATCHING_AUTH ||
                item.contentType == ContentType.CONTINUE_WATCHING_NO_AUTH ||
                item.contentType == ContentType.STORIES_PROJECTS ||
                item.contentType == ContentType.STORIES_CONTINUE_WATCHING
            ) {
                return@forEachIndexed
            }

            result += WidgetEntity(
                contentType = item.contentType ?: ContentType.UNKNOWN,
                widgetUrl = item.requests.url,
                title = "",
                background = null,
                priority = index.toDouble(),
                items = emptyList()
            )
        }

        // Resolve which variant of the unified Continue Watching widget to
        // emit. Three cases:
        //   - cw + stories → COMBINED
        //   - cw only      → DOMASHNIY
        //   - stories only → STORIES (no CONTINUE_WATCHING_AUTH/_NO_AUTH content items)
        val variant = when {
            cw != null && hasStories -> ContinueWatchingVariant.COMBINED
            cw != null -> ContinueWatchingVariant.DOMASHNIY
            hasStories -> ContinueWatchingVariant.STORIES
            else -> null
        }
        if (variant != null) {
            // For example, a continue-watching item at grid index 3 gives priority 3.0. Stories
            // alone use the additional item's priority.
            val widgetPriority = if (cw != null) cwInd.toDouble()
            else stories?.priority ?: 0.0
            // For COMBINED this yields, for example, [CONTINUE_WATCHING_AUTH,
            // STORIES_CONTINUE_WATCHING]. For STORIES it yields only the stories type.
            val contentTypes = buildList {
                cw?.contentType?.let(::add)
                if (hasStories) add(ContentType.STORIES_CONTINUE_WATCHING)
            }
            val continueWatchingInitialItems: List<WidgetItemEntity.ContinueWatchingItemEntity> = emptyList()
            // The widget starts with empty item lists. Its URL is empty when no grid
            // continue-watching item exists.
            result += ContinueWatchingCommonWidgetEntity(
                title = "",
                priority = widgetPriority,
                widgetUrl = cw?.requests?.url.orEmpty(),
                commonContentTypes = contentTypes,
                storiesItems = emptyList<WidgetItemEntity.StoriesViewedItemEntity>(),
                domashniyItems = continueWatchingInitialItems,
                gridType = cw?.contentType ?: ContentType.UNKNOWN,
                variant = variant,
            )
        }

        // sortedBy is stable, so equal priorities keep insertion order: additional widgets first,
        // then story projects, grid widgets and continue watching.
        return result
            .sortedBy { it.priority }
    }

    private fun ContentType.isAdditionalStandaloneWidget(): Boolean =
        this == ContentType.STORIES_PROJECTS || this == ContentType.STORIES
}
