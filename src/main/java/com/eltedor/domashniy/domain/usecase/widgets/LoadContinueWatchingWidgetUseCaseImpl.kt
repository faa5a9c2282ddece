/*
 * Builds the "continue watching" widget for a home page by combining a Domashniy part and a
 * stories part, and streams it as a Flow. loadWidget starts up to three parallel loads in a
 * supervisor scope: the server list for logged-in users, a single locally tracked item for guests,
 * and the stories SDK viewing history. It emits the Domashniy-only widget first, then waits up to
 * five seconds for stories and may emit a fuller widget. A load that fails counts as absent rather
 * than failing the flow, and all work runs on the IO dispatcher.
 */
package com.eltedor.domashniy.domain.usecase.widgets

import android.content.Context

import com.ctc.media.sdk.StoriesSdk
import com.eltedor.domashniy.R
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.base.BaseApi
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.dto.continue_watching.AvailableContinueWatchingRequest
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.widgets.ContentContinueWatchingWidgetDto
import com.eltedor.domashniy.data.dto.widgets.ContinueWatchingItemDto
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingCommonWidgetEntity
import com.eltedor.domashniy.domain.models.widgets.ContinueWatchingVariant
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.utils.ContinueWatchingUtils

import java.util.concurrent.CancellationException

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoadContinueWatchingWidgetUseCaseImpl(
    private val context: Context,
    private val pageApi: BaseApi,
    private val trackByHubIdDataSource: TrackByHubIdDataSource,
    private val localBeholder: LocalBeholder,
    private val widgetsMapper: WidgetsMapper,
    private val storiesSdk: StoriesSdk
) : LoadContinueWatchingWidgetUseCase {

    private companion object {
        /**
         * Caps how long the flow waits for stories after the Domashniy part has been emitted, so a
         * slow SDK cannot hold the flow open.
         */
        private const val STORIES_LOAD_TIMEOUT_MS = 5000L
    }

    override fun loadWidget(
        priority: Double,
        gridType: ContentType,
        authWidgetUrl: String,
        variant: ContinueWatchingVariant
    ): Flow<ContinueWatchingCommonWidgetEntity> = flow {
        // supervisorScope keeps a failing async child from cancelling its siblings; its exception
        // only resurfaces at await, where awaitOrNull turns it into null.
        supervisorScope {
            // Запускаем загрузки параллельно
            val domashniyAuthDeferred =
                if (variant.includesDomashniy && gridType == ContentType.CONTINUE_WATCHING_AUTH && authWidgetUrl.isNotEmpty()) {
                    async {
                        getAuthContinueWatchingWidget(
                            ContentType.CONTINUE_WATCHING_AUTH,
                            authWidgetUrl
                        )
                    }
                } else null
            val domashniyNoAuthDeferred =
                if (variant.includesDomashniy && gridType == ContentType.CONTINUE_WATCHING_NO_AUTH) {
                    async { getNotAuthContinueWatchingWidget(ContentType.CONTINUE_WATCHING_NO_AUTH) }
                } else null
            val storiesDeferred =
                if (variant.includesStories) {
                    async { loadStoriesViewedHistory() }
                } else null

            // Ждём Домашний
            val domashniyResult = domashniyAuthDeferred?.let { awaitOrNull(it) }
            val domashniyNoAuthResult = domashniyNoAuthDeferred?.let { awaitOrNull(it) }
            val domashniyItems = mapDomashniyItems(
                priority, authWidgetUrl, domashniyResult, domashniyNoAuthResult
            )

            val domashniyWidget = createWidget(
                priority, gridType, authWidgetUrl, variant,
                domashniyItems, emptyList()
            )

            if (domashniyWidget != null) {
                emit(domashniyWidget)
            }

            // Ждём Stories с таймаутом
            if (storiesDeferred != null) {
                // On timeout, withTimeoutOrNull returns null: the TimeoutCancellationException
                // passes through awaitOrNull because that subtype of CancellationException is
                // rethrown.
                val storiesItems = withTimeoutOrNull(STORIES_LOAD_TIMEOUT_MS.milliseconds) {
                    awaitOrNull(storiesDeferred)
                }

                // After a timeout the stories job may still be running, and supervisorScope would
                // wait for it before finishing; cancelling it ends the flow near the timeout.
                if (!storiesDeferred.isCompleted) {
                    storiesDeferred.cancel()
                }

                // A second emission happens only when it adds something: stories arrived, or
                // nothing was emitted before. If both lists are empty, createWidget returns null
                // and the flow completes with no value.
                if (!storiesItems.isNullOrEmpty() || domashniyWidget == null) {
                    val finalWidget = createWidget(
                        priority, gridType, authWidgetUrl, variant,
                        domashniyItems, storiesItems ?: emptyList()
                    )
                    if (finalWidget != null) {
                        emit(finalWidget)
                    }
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    private suspend fun mapDomashniyItems(
        priority: Double,
        authWidgetUrl: String,
        authWidget: ContentContinueWatchingWidgetDto?,
        noAuthWidget: ContentContinueWatchingWidgetDto?
    ): List<WidgetItemEntity.ContinueWatchingItemEntity> {
        // The logged-in result wins over the guest one; with neither, the widget has no Domashniy
        // items.
        val sourceWidget = authWidget ?: noAuthWidget ?: return emptyList()
        // Only the logged-in source has a widget URL, so the guest mapping gets an empty one.
        val url = if (authWidget != null) authWidgetUrl else ""
        // Items the mapper returns that are not ContinueWatchingItemEntity are dropped, and a null
        // mapping result becomes an empty list.
        return widgetsMapper.map(priority, sourceWidget, url)
            ?.items?.filterIsInstance<WidgetItemEntity.ContinueWatchingItemEntity>()
            ?: emptyList()
    }

    private fun createWidget(
        priority: Double,
        gridType: ContentType,
        authWidgetUrl: String,
        variant: ContinueWatchingVariant,
        domashniyItems: List<WidgetItemEntity.ContinueWatchingItemEntity>,
        storiesItems: List<WidgetItemEntity.StoriesViewedItemEntity>
    ): ContinueWatchingCommonWidgetEntity? {
        // A widget with no items from either source is not built at all.
        if (domashniyItems.isEmpty() && storiesItems.isEmpty()) return null

        return ContinueWatchingCommonWidgetEntity(
            title = context.getString(R.string.widget_continue_watching_title),
            priority = priority,
            widgetUrl = if (gridType == ContentType.CONTINUE_WATCHING_AUTH) authWidgetUrl else "",
            commonContentTypes = buildList {
                // The content-type list follows the variant, not the data: a variant that includes
                // both sources yields [gridType, STORIES_CONTINUE_WATCHING] even when the stories
                // list is empty.
                if (variant.includesDomashniy) add(gridType)
                if (variant.includesStories) add(ContentType.STORIES_CONTINUE_WATCHING)
            },
            storiesItems = storiesItems,
            domashniyItems = domashniyItems,
            gridType = gridType,
            variant = variant
        )
    }

    private suspend fun <T> awaitOrNull(deferred: Deferred<T>): T? {
        return try {
            // Cancellation is rethrown so that timeouts and scope cancellation still propagate;
            // any other failure of the child becomes null.
            deferred.await()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
    }

    // --- Домашний ---

    private suspend fun getAuthContinueWatchingWidget(
        contentType: ContentType?,
        widgetUrl: String
    ): ContentContinueWatchingWidgetDto {
        // Any API failure here propagates to the async child and is turned into null by
        // awaitOrNull.
        val items = pageApi.getContinueWatching(widgetUrl)

        return ContentContinueWatchingWidgetDto(
            contentType ?: ContentType.CONTINUE_WATCHING_AUTH,
            context.getString(R.string.widget_continue_watching_title),
            null,
            items
        )
    }

    private suspend fun getNotAuthContinueWatchingWidget(
        contentType: ContentType?
    ): ContentContinueWatchingWidgetDto? {
        val beholder = localBeholder.beholder()
        // Hidden events are excluded both from the availability request and from the later match.
        val visibleEvents = beholder.getLocalStorageEvents()
            .filter { !it.isHide }
        val availabilities = visibleEvents
            .map { AvailableContinueWatchingRequest(it.trackId.toInt(), it.createdAt) }
        // The server picks the most recent available track from the (trackId, createdAt) pairs;
        // trackId is narrowed to Int for the request.
        val availableIds = pageApi.getMostRecentAvailableTrack("pak", availabilities)

        // If no visible local event has the returned track id, the guest widget is absent (null)
        // rather than empty.
        val mostRecentViewEvent =
            visibleEvents.find { viewEvent -> viewEvent.trackId == availableIds.trackId.toLong() }
                ?: return null

        // Track details come from a separate data source by id, while the resume position and
        // progress come from the matched local event.
        val track = trackByHubIdDataSource.getTrack(availableIds.trackId.toLong())

        val items = listOf(
            ContinueWatchingItemDto(
                track.id, null,
                track.projectId, track.projectTitle, track.seasonId,
                buildString {
                    append(track.title)
                    // The season title, when present, is joined after the track title with a
                    // single space, e.g. "A" and "B" give "A B".
                    if (track.seasonTitle != null) append(" ${track.seasonTitle}")
                },
                track.description,
                track.numberInSeason, track.duration,
                mostRecentViewEvent.stopTime.toLong(),
                track.trackType,
                ContinueWatchingUtils.progressPercentage(
                    mostRecentViewEvent.stopTime.toInt(),
                    mostRecentViewEvent.totalTime.toInt()
                ),
                track.trackVod, track.images, track.isPaid,
                mostRecentViewEvent.projectId, mostRecentViewEvent.trackId,
                track.humanActiveTo
            )
        )

        return ContentContinueWatchingWidgetDto(
            contentType ?: ContentType.CONTINUE_WATCHING_NO_AUTH,
            context.getString(R.string.widget_continue_watching_title),
            null,
            items
        )
    }

    // --- Stories ---

    private suspend fun loadStoriesViewedHistory(): List<WidgetItemEntity.StoriesViewedItemEntity> {
        // Each history record keeps its id, type and attributes unchanged; no filter is passed, as
        // the argument is an empty map.
        return storiesSdk.repositores.userViewingHistoryRepository
            .getViewingHistory(emptyMap())
            .map { record ->
                WidgetItemEntity.StoriesViewedItemEntity(
                    id = record.id,
                    type = record.type,
                    attributes = record.attributes
                )
            }
    }
}
