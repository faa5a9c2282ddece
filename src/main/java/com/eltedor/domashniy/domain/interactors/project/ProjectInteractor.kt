/*
 * Builds the data for a project's detail screen, loads the project's episodes and decides which
 * watch button its header shows. loadingProjectData runs on the IO dispatcher and starts the
 * project, widget and see-also requests in parallel. Once the project arrives, it starts the
 * highlight-track and per-season episode loads and combines every result into one
 * ProjectScreenDataEntity. Local view events from the beholder are read at each load and passed to
 * the mappers, so episode entities reflect the stored watch progress. getHeaderButtonData follows
 * the server's highlight type for authorized users; otherwise it works from local events (serials)
 * or from the stop time (movies).
 */
package com.eltedor.domashniy.domain.interactors.project

import android.content.Context
import com.eltedor.domashniy.R
import com.eltedor.domashniy.data.api.base.ScreenType
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.api.project.ProjectApi
import com.eltedor.domashniy.data.dataSourceImpl.TrackByHubIdDataSource
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.project.HighlightTrackType
import com.eltedor.domashniy.data.dto.project.ProjectItemDto
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.dto.project.ProjectSeriesItemDto
import com.eltedor.domashniy.data.mappers.project.HighlightTrackMapper
import com.eltedor.domashniy.data.mappers.project.ProjectSeriesMapper
import com.eltedor.domashniy.data.mappers.widgets.WidgetsMapper
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domain.usecase.DeleteProjectFromNotificationUseCase
import com.eltedor.domashniy.domain.usecase.SendProjectForNotificationUseCase
import com.eltedor.domashniy.domain.usecase.widgets.LoadWidgetsForScreenUseCase
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.getOrDefault
import com.eltedor.domashniy.models.PaginationItem
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.presentation.screens.project.models.header.HeaderButtonData
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import ru.lorveren.beholder.presentation.models.ViewEvent

/**
 * Keeps no mutable state between calls. context is used only to read the two header button titles.
 */
class ProjectInteractor(
    private val context: Context,
    internal val projectApi: ProjectApi,
    private val localBeholder: LocalBeholder,
    private val projectSeriesMapper: ProjectSeriesMapper,
    private val highlightTrackMapper: HighlightTrackMapper,
    private val authorizationService: AuthorizationService,
    private val trackByHubIdDataSource: TrackByHubIdDataSource,
    internal val loadWidgetsForScreenUseCase: LoadWidgetsForScreenUseCase,
    private val widgetsMapper: WidgetsMapper,
    private val sendProjectForNotificationUseCase: SendProjectForNotificationUseCase,
    private val deleteProjectFromNotificationUseCase: DeleteProjectFromNotificationUseCase,
) {

    /**
     * Any exception from the use case becomes Result.failure. A null id is sent as an empty
     * string.
     */
    suspend fun sendProjectForNotification(projectId: String?): Result<Boolean> = runCatching {
        sendProjectForNotificationUseCase.execute(projectId.orEmpty())
    }

    /**
     * The use case itself returns a Result, so mapCatching unwraps it; an inner failure becomes
     * the returned failure instead of a nested Result.
     */
    suspend fun deleteProjectFromNotification(projectId: String?): Result<Boolean> = runCatching {
        deleteProjectFromNotificationUseCase.execute(projectId.orEmpty())
    }.mapCatching { it.getOrThrow() }

    /**
     * Returns Success with the filled entity, or Failure when any required request or mapping
     * throws; cancellation is not turned into Failure.
     */
    suspend fun loadingProjectData(projectId: String?, currentSeasonsId: String?): CoroutineResult<ProjectScreenDataEntity> = withContext(Dispatchers.IO) {
        // Stays Empty until the single copy near the end, so a throw before that copy leaves
        // nothing half-filled to return.
        var screenDataEntity = ProjectScreenDataEntity.Empty

        try {
            // coroutineScope ties the async jobs together: if one throws, its siblings are
            // cancelled and the error reaches the catch below as a single Failure.
            coroutineScope {
            // The project, widget and see-also requests are started together and do not wait for
            // each other.
            val projectDeferred = async {
                projectApi.getProjectById(projectId.orEmpty())
            }

            val widgetsDeferred = async {
                loadWidgetsForScreenUseCase.loadContent(
                    ScreenType.PROJECT_DETAIL,
                    projectId = projectId.orEmpty()
                )
            }

            val seeAlsoDeferredResult = async {
                projectApi.getSeeAlsoWidget(projectId = projectId.orEmpty())
            }

            // The project is awaited first because the highlight-track and episode loads below
            // both read its fields.
            val projectDto: ProjectItemDto = projectDeferred.await()

            // The highlight track backs the header button of every project type. When
            // highlightTrackId is null, this yields null.
            val highlightTrackDeferred = async {
                projectDto
                    .highlightTrackId
                    ?.let { loadingHighlightTrack(trackId = it) }
            }

            // Each season's first page is loaded one after another inside this single job; a null
            // season list yields an empty map. LinkedHashMap keeps the server's season order. For
            // example, seasons A (3 episodes), B (0) and C (2) give the map {A, C}.
            val seriesDeferred = async {
                projectDto
                    .seasons
                    ?.mapNotNull { seasonDto ->
                        val series = loadSeriesForSeason(seasonId = seasonDto.id, page = 1)
                        // An empty season is left out of this map but still gets a tab, because
                        // the tabs below are built from all of projectDto.seasons.
                        if (series.isEmpty()) {
                            return@mapNotNull null
                        }
                        // Keyed by season id, as the season tabs read it.
                        (seasonDto.id ?: "") to series
                    }
                    ?.toMap(LinkedHashMap<String, List<ProjectSeriesItemEntity>>())
                    ?: LinkedHashMap<String, List<ProjectSeriesItemEntity>>()
            }

            // The see-also response has no fallback, so an exception here fails the whole screen
            // load.
            val seeAlsoResult = seeAlsoDeferredResult.await()

            // A failed widget result falls back to an empty list, so the screen still loads
            // without these widgets.
            val deferredWidgetsResult =
                widgetsDeferred
                    .await()
                    .getOrDefault(emptyList())

            // The see-also response is mapped with priority 0.0 and an empty URL. If the mapper
            // returns null, the list is used as is; otherwise the widget is appended to the end of
            // a copy.
            val widgetsResult = this@ProjectInteractor.widgetsMapper.map(
                priority = 0.0,
                contentItemDto = seeAlsoResult,
                widgetUrl = ""
            )?.let { widget -> deferredWidgetsResult.toMutableList().apply { add(widget) } } ?: deferredWidgetsResult

            val highlightTrackDto = highlightTrackDeferred.await()
            val seriesMap = seriesDeferred.await()
            // Read once here and shared by the highlight mapper and the header button, so both see
            // the same progress.
            val localEvents = localBeholder.beholder().getLocalStorageEvents()

            // A non-blank currentSeasonsId selects the tab with that id, and no tab if none
            // matches; otherwise the first tab is selected. For example, "s2" with seasons s1, s2
            // selects s2, and a blank id selects s1. A null or empty season list gives null
            // instead of an empty list.
            val projectSeasons: List<ProjectSeasonsTabItem>? = if (projectDto.seasons.isNullOrEmpty().not()) {
                projectDto.seasons?.mapIndexed { index, season ->
                    ProjectSeasonsTabItem(
                        title = season.title ?: "",
                        seasonId = season.id ?: "",
                        isSelected = if (currentSeasonsId.isNullOrBlank().not()) currentSeasonsId == season.id else index == 0
                    )
                }
            } else {
                null
            }

            // isSerial and isVisibleSeries are true for every type other than MOVIE, a null type
            // included. The header falls back to the first episode of the first non-empty season.
            screenDataEntity = screenDataEntity.copy(
                projectId = projectId.orEmpty(),
                title = projectDto.title ?: "",
                badge = projectDto.tag,
                coinsBadge = projectDto.coinsBadge,
                images = UiImages(images = projectDto.images?.map { it.toPosterImageUi } ?: emptyList()),
                projectItemType = projectDto.type,
                isPaid = projectDto.isPaid ?: false,
                year = projectDto.year?.toString() ?: "",
                country = projectDto.country ?: "",
                genre = projectDto.genres?.firstOrNull() ?: "",
                age = projectDto.age ?: "",
                description = projectDto.previewText,
                seasons = projectSeasons,
                series = seriesMap,
                highlightTrackEntity = highlightTrackDto?.let { track ->
                    this@ProjectInteractor.highlightTrackMapper.map(
                        track,
                        localEvents
                    )
                },
                widgetsList = widgetsResult,
                headerButton = getHeaderButtonData(
                    highlightTrackDto = highlightTrackDto,
                    highlightTrackType = projectDto.highlightTrackType,
                    firstTrackItemEntity = seriesMap.values.firstOrNull()?.firstOrNull(),
                    isSerial = projectDto.type != ProjectItemType.MOVIE,
                    projectId = projectId,
                    events = localEvents,
                ),
                isVisibleSeries = projectDto.type != ProjectItemType.MOVIE,
                isFavorite = projectDto.isFavorite ?: false,
                willBeAvailable = projectDto.willBeAvailable ?: false,
                notifyOnAvailability = projectDto.notifyOnAvailability ?: false,
            )

            // Returned from coroutineScope and then from withContext as the method's result.
            CoroutineResult.Success(screenDataEntity)
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller still stops this load instead of being
            // reported as a Failure.
            throw e
        } catch (e: Throwable) {
            // Any other error, whether from a request, a mapper or a child job, ends the load with
            // Failure.
            return@withContext CoroutineResult.Failure(e)
        }
    }

    /**
     * A null id is requested as an empty string; errors propagate to the caller.
     */
    internal suspend fun loadingHighlightTrack(trackId: String?): ProjectSeriesItemDto = projectApi.getHighlightTrack(trackId.orEmpty())

    /**
     * Loads one page of a season's episodes together with its paging info. It has no catch, so
     * request and mapping errors reach the caller.
     */
    suspend fun loadSeriesWithPagination(
        seasonId: String?,
        page: Int
    ): ProjectSeriesPaginationEntity {
        // Read before the request so each episode is mapped with the progress stored locally.
        val localEvents = localBeholder.beholder().getLocalStorageEvents()

        val seriesPaginated = projectApi
            .getSeries(
                seasonId = seasonId.orEmpty(),
                page = page
            )

        val seriesItems = seriesPaginated
            .items
            .map { item ->
                projectSeriesMapper.map(
                    dto = item,
                    events = localEvents,
                )
            }

        // The paginator's four fields are copied unchanged into the UI pagination model.
        return ProjectSeriesPaginationEntity(
            items = seriesItems,
            paginationItem = PaginationItem(
                totalPage = seriesPaginated.paginator.totalPage,
                currentPage = seriesPaginated.paginator.currentPage,
                limit = seriesPaginated.paginator.limit,
                totalCount = seriesPaginated.paginator.totalCount
            ),
        )
    }

    /**
     * Same request and mapping as loadSeriesWithPagination, but without the paginator; the screen
     * load calls it with page 1.
     */
    internal suspend fun loadSeriesForSeason(seasonId: String?, page: Int): List<ProjectSeriesItemEntity> {
        val localEvents = localBeholder.beholder().getLocalStorageEvents()
        val seriesPaginated = projectApi
            .getSeries(
                seasonId = seasonId.orEmpty(),
                page = page
            )

        return seriesPaginated
            .items
            .map { item ->
                projectSeriesMapper.map(
                    dto = item,
                    events = localEvents
                )
            }
    }

    /**
     * Returns null on any error, so one bad hub id does not fail the awaitAll in
     * getHeaderButtonData.
     */
    internal suspend fun loadTrackFromHubId(
        id: Long,
        events: List<ViewEvent>
    ): ProjectSeriesItemEntity? = try {
        val rawTrackDto = trackByHubIdDataSource.getTrack(id)
        val trackDto = projectSeriesMapper.map(
            dto = rawTrackDto,
            events = events,
        )
        trackDto
    } catch (e: Throwable) {
        null
    }

    /**
     * Returns null when there is no highlight track. Authorized users get the server's choice;
     * unauthorized users get a button derived locally.
     */
    private suspend fun getHeaderButtonData(
        highlightTrackDto: ProjectSeriesItemDto?,
        highlightTrackType: HighlightTrackType?,
        firstTrackItemEntity: ProjectSeriesItemEntity?,
        isSerial: Boolean,
        projectId: String?,
        events: List<ViewEvent>,
    ): HeaderButtonData? = if (highlightTrackDto != null) {
        // The authorized path builds its button from the highlight track the server returned.
        if (authorizationService.isAuth()) {
            // Данные запрашиваем полученные бэком
            val entity = highlightTrackMapper.map(
                dto = highlightTrackDto,
                events = events
            )

            // Any other highlight type, null included, gives no header button.
            when (highlightTrackType) {
                HighlightTrackType.FirstWatch -> {
                    initFirstWatchData(
                        isSerial = isSerial,
                        title = entity.title,
                        seasonTitle = entity.seasonTitle,
                        projectId = entity.projectId,
                        trackId = entity.id,
                        trackType = entity.trackType
                    )
                }

                HighlightTrackType.ContinueWatching -> {
                    initContinueWatchingData(
                        isSerial = isSerial,
                        title = entity.title,
                        seasonTitle = entity.seasonTitle,
                        projectId = entity.projectId,
                        trackId = entity.id,
                        trackType = entity.trackType,
                        stopTime = entity.stopTime,
                        progress = entity.progress
                    )
                }

                else -> null
            }
        } else {
            // The unauthorized path cannot rely on the server's highlight type, so it looks at
            // local data.
            when {
                isSerial -> {
                    // One request is started per local view event, so a repeated track id is
                    // fetched again. With no events, nothing is requested and the first-watch
                    // fallback is used.
                    val deferredList = arrayListOf<Deferred<ProjectSeriesItemEntity?>>()

                    // withContext returns only after every async started inside it completes, so
                    // awaitAll below finds finished jobs.
                    withContext(Dispatchers.IO) {
                        // Запрашиваем треки по hub id из локальных событий просмотра
                        events
                            .forEach { viewEvent ->
                                val hubId = viewEvent.trackId
                                val deferred = async { loadTrackFromHubId(hubId, events) }
                                deferredList.add(deferred)
                            }
                    }

                    // Ищем первый активный трек, который еще не завершен
                    val activeTrack = deferredList.awaitAll().firstOrNull { item ->
                        val progress = ContinueWatchingUtils.progressPercentage(
                            stopTime = item?.stopTime?.toInt(),
                            duration = item?.duration?.toInt()
                        )
                        // Picks, in event order, the first track of this project whose progress is
                        // below 95 percent, so a track watched to 96 percent is skipped as
                        // finished.
                        item?.projectId == projectId && progress < 95
                    }

                    // When no unfinished track is found, the button offers the first episode of
                    // the first non-empty season; with no episodes at all, there is no button.
                    if (activeTrack == null) {
                        // The hub track id is preferred and the plain trackId is used only when it
                        // is null.
                        firstTrackItemEntity?.let { track ->
                            initFirstWatchData(
                                isSerial = true,
                                title = track.title,
                                seasonTitle = track.seasonTitle,
                                projectId = track.projectId,
                                trackId = track.hubTrackId?.toString() ?: track.trackId,
                                trackType = track.trackType
                            )
                        }
                    } else {
                        // The active track's own stop time and progress are passed on to the
                        // continue-watching button.
                        initContinueWatchingData(
                            isSerial = true,
                            title = activeTrack.title,
                            seasonTitle = activeTrack.seasonTitle,
                            projectId = activeTrack.projectId,
                            trackId = activeTrack.hubTrackId?.toString()
                                ?: activeTrack.trackId,
                            trackType = activeTrack.trackType,
                            stopTime = activeTrack.stopTime,
                            progress = activeTrack.progress
                        )
                    }
                }

                else -> {
                    // Movie path: the server's highlight track is mapped with the local events and
                    // its stop time decides the button.
                    val track = highlightTrackMapper.map(
                        dto = highlightTrackDto,
                        events = events
                    )
                    // A non-zero stop time means playback has started. For example, 0 gives
                    // FirstWatch and 1200 gives ContinueWatching.
                    val trackType = when {
                        track.stopTime != 0L -> HighlightTrackType.ContinueWatching
                        else -> HighlightTrackType.FirstWatch
                    }
                    when (trackType) {
                        HighlightTrackType.FirstWatch -> {
                            initFirstWatchData(
                                isSerial = false,
                                title = track.title,
                                seasonTitle = track.seasonTitle,
                                projectId = track.projectId,
                                trackId = track.id,
                                trackType = track.trackType
                            )
                        }

                        HighlightTrackType.ContinueWatching -> {
                            initContinueWatchingData(
                                isSerial = false,
                                title = track.title,
                                seasonTitle = track.seasonTitle,
                                projectId = track.projectId,
                                trackId = track.id,
                                trackType = track.trackType,
                                stopTime = track.stopTime,
                                progress = track.progress
                            )
                        }

                        else -> null
                    }
                }
            }
        }
    } else {
        // Without a highlight track there is no header button, whether or not the user is
        // authorized.
        null
    }

    /**
     * The episode title becomes seriesNumber and the season title becomes seasonNumber. Null
     * inputs become empty strings, and the button label comes from a string resource.
     */
    private fun initFirstWatchData(
        isSerial: Boolean,
        title: String?,
        seasonTitle: String?,
        projectId: String?,
        trackId: String?,
        trackType: String?,
    ) = HeaderButtonData.FirstWatching(
        title = context.getString(R.string.first_watching_button_title),
        seriesNumber = title.orEmpty(),
        seasonNumber = seasonTitle.orEmpty(),
        projectId = projectId.orEmpty(),
        trackHubId = trackId.orEmpty(),
        trackType = trackType.orEmpty(),
        isSerial = isSerial,
    )

    /**
     * Same mapping as initFirstWatchData, plus the stop time and progress passed on unchanged.
     */
    private fun initContinueWatchingData(
        isSerial: Boolean,
        title: String?,
        seasonTitle: String?,
        projectId: String?,
        trackId: String?,
        trackType: String?,
        stopTime: Long,
        progress: Float,
    ) = HeaderButtonData.ContinueWatching(
        title = context.getString(R.string.continue_watching_button_title),
        seriesNumber = title.orEmpty(),
        seasonNumber = seasonTitle.orEmpty(),
        projectId = projectId.orEmpty(),
        trackHubId = trackId.orEmpty(),
        trackType = trackType.orEmpty(),
        stopTime = stopTime,
        progress = progress,
        isSerial = isSerial
    )
}
