/*
 * Converts widget DTOs, and SDK containers, into WidgetEntity objects. WidgetsMapper.map is the
 * entry point: it picks a private mapper by the DTO's concrete type. Each mapper builds typed
 * WidgetItemEntity items and wraps them with the title, content type, background, the caller's
 * priority and the preload url. Two mappers suspend: new videos reads auth state and locally
 * stored watch events to work out progress, and stories asks ViewedStoriesDataStorage whether each
 * story was seen. New videos also collapses episodes that share a group into one card. The
 * top-level Container extension wraps SDK tiles as stories project items, using project id 0 when
 * the link yields none.
 */
package com.eltedor.domashniy.data.mappers.widgets

import android.text.format.DateUtils
import com.ctc.media.sdk.projects.models.domain.Container
import com.ctc.media.sdk.projects.models.domain.ContainerTileContent
import com.ctc.media.sdk.utils.getProjectId
import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.data.dto.image.toPosterImageUi
import com.eltedor.domashniy.data.dto.page.ContentType
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.dto.widgets.ContentBannerAnnounceDto
import com.eltedor.domashniy.data.dto.widgets.ContentCollectionDto
import com.eltedor.domashniy.data.dto.widgets.ContentContinueWatchingWidgetDto
import com.eltedor.domashniy.data.dto.widgets.ContentItemDto
import com.eltedor.domashniy.data.dto.widgets.ContentMainNewVideosDto
import com.eltedor.domashniy.data.dto.widgets.ContentMiniSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentNowOnlineDto
import com.eltedor.domashniy.data.dto.widgets.ContentOnAirSoonDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectCompilationDto
import com.eltedor.domashniy.data.dto.widgets.ContentProjectFavoritesDto
import com.eltedor.domashniy.data.dto.widgets.ContentPromoProjectDto
import com.eltedor.domashniy.data.dto.widgets.ContentSeeAlsoDto
import com.eltedor.domashniy.data.dto.widgets.ContentSliderDto
import com.eltedor.domashniy.data.dto.widgets.ContentStoriesDto
import com.eltedor.domashniy.data.dto.widgets.ContentTopProjectDto
import com.eltedor.domashniy.data.dto.widgets.PromoButtonType
import com.eltedor.domashniy.data.dto.widgets.WidgetMediaType
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonEntity
import com.eltedor.domashniy.domain.models.widgets.PromoProjectButtonIcon
import com.eltedor.domashniy.domain.models.widgets.PromoProjectEpisodeEntity
import com.eltedor.domashniy.domain.models.widgets.StoryProject
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetItemEntity
import com.eltedor.domashniy.domain.models.widgets.mapToUiModel
import com.eltedor.domashniy.domashniy_data_storage.ViewedStoriesDataStorage
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.models.UiWidgetMedia
import com.eltedor.domashniy.models.UiWidgetMediaItem
import com.eltedor.domashniy.utils.ContinueWatchingUtils
import com.eltedor.domashniy.utils.DateTimeUtils
import java.util.UUID

/**
 * Type, priority and items come from the caller. The widget url stays empty, since the items
 * come with the container.
 */
fun Container.mapToWidget(
    type: ContentType,
    priority: Double,
    items: List<ContainerTileContent>,
) : WidgetEntity = WidgetEntity(
    title = attributes.title,
    contentType = type,
    widgetUrl = "",
    background = null,
    priority = priority,
    items = items.map { item ->
        WidgetItemEntity.StoriesProjectItemEntity(
            projectId = item.attributes.link.getProjectId() ?: 0,
            type = item.type,
            containerElement = item.attributes,
        )
    },
)

/**
 * Holds the services used only by the suspending mappers: auth state and local watch history for
 * new videos, and the viewed-stories store for stories.
 */
class WidgetsMapper(
    private val authorizationService: AuthorizationService,
    private val localBeholder: LocalBeholder,
    private val viewedStoriesDataStorage: ViewedStoriesDataStorage
) {

    // --------------------------
    // Public
    // --------------------------

    suspend fun map(
        priority: Double,
        contentItemDto: ContentItemDto?,
        widgetUrl: String?
    ): WidgetEntity? {
        // Dispatches on the runtime DTO subtype. A null DTO, or any subtype not listed here,
        // yields null rather than a widget. widgetUrl is forwarded as each mapper's preloadUrl,
        // where null becomes an empty string.
        return when (contentItemDto) {
            is ContentSliderDto -> mapSlider(contentItemDto, priority, widgetUrl)

            is ContentTopProjectDto -> mapTopProject(contentItemDto, priority, widgetUrl)

            is ContentMiniSliderDto -> mapHotOnline(contentItemDto, priority, widgetUrl)

            is ContentCollectionDto -> mapProjectCollection(contentItemDto, priority, widgetUrl)

            is ContentBannerAnnounceDto -> mapBannerAnnounce(contentItemDto, priority, widgetUrl)

            is ContentMainNewVideosDto -> mapMainNewVideos(contentItemDto, priority, widgetUrl)

            is ContentProjectCompilationDto -> mapProjectCompilation(contentItemDto, priority, widgetUrl)

            is ContentNowOnlineDto -> mapNowOnline(contentItemDto, priority, widgetUrl)

            is ContentContinueWatchingWidgetDto -> mapContinueWatching(contentItemDto, priority, widgetUrl)

            is ContentSeeAlsoDto -> mapSeeAlso(contentItemDto, priority, widgetUrl)

            is ContentOnAirSoonDto -> mapOnAirSoon(contentItemDto, priority, widgetUrl)

            is ContentProjectFavoritesDto -> mapFavorites(contentItemDto, priority, widgetUrl)

            is ContentPromoProjectDto -> mapPromoProject(contentItemDto, priority, widgetUrl)

            is ContentStoriesDto -> mapStories(contentItemDto, priority, widgetUrl)

            else -> null
        }
    }

    // --------------------------
    // Mappers per content type
    // --------------------------

    private fun mapSlider(content: ContentSliderDto, priority: Double, preloadUrl: String?): WidgetEntity {
        // Slider items always get an empty title here, and missing ids become empty strings.
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.MainSliderItemEntity(
                projectId = item.id.orEmpty(),
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi }),
                badge = item.badge,
                title = "",
                deeplink = item.deeplink,
            )
        }
        // The same wrapper shape repeats in every mapper: DTO title and content type, background
        // as received, the caller's priority, and preloadUrl defaulted to empty.
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Top projects take their title from projectName and their badge from tag; a missing paid flag
    // counts as free.
    private fun mapTopProject(content: ContentTopProjectDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.TopProjectsItemEntity(
                projectId = item.projectId.orEmpty(),
                title = item.projectName.orEmpty(),
                badge = item.tag,
                coinsBadge = item.coinsBadge,
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi }),
                isPaid = item.isPaid ?: false
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Every mini-slider card is titled with the widget's own title rather than an item field, and
    // its badge is always null.
    private fun mapHotOnline(content: ContentMiniSliderDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.MiniSliderItemEntity(
                projectId = item.projectId.orEmpty(),
                badge = null,
                deeplink = item.deeplink,
                title = content.title.orEmpty(),
                images = UiWidgetMedia(
                    item.images.orEmpty().map { image ->
                        UiWidgetMediaItem(
                            type = when (image.type) {
                                // Only these six image types have a widget media counterpart. Any
                                // other ImageType, including UNDEFINED, maps to
                                // WidgetMediaType.UNKNOWN.
                                ImageType.PHONE_34_13 -> WidgetMediaType.PHONE_34_13
                                ImageType.TABLET_49_8 -> WidgetMediaType.TABLET_49_8
                                ImageType.WEB_2_1 -> WidgetMediaType.WEB_2_1
                                ImageType.WEB_16_9 -> WidgetMediaType.WEB_16_9
                                ImageType.TABLET_2_1 -> WidgetMediaType.TABLET_2_1
                                ImageType.PHONE_4_5 -> WidgetMediaType.PHONE_4_5
                                else -> WidgetMediaType.UNKNOWN
                            },
                            imageUrl = image.imageUrl.orEmpty()
                        )
                    }
                ),
                videoItems = UiWidgetMedia(
                    item.videos
                        .orEmpty()
                        .filter { !it.url.isNullOrEmpty() }
                        .map {
                            // Videos with a null or empty url are filtered out above, so the empty
                            // fallback here is never reached; the type passes through unchanged.
                            UiWidgetMediaItem(
                                type = it.type,
                                imageUrl = it.url ?: ""
                            )
                        }
                ),
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Collection items use the collection id rather than a project id. projectsCount defaults to
    // 0, badge is always null, and coinsBadge passes through.
    private fun mapProjectCollection(content: ContentCollectionDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.ProjectCollectionItemEntity(
                title = item.title.orEmpty(),
                collectionId = item.id.orEmpty(),
                previewText = item.previewText.orEmpty(),
                projectsCount = item.projectsCount ?: 0,
                badge = null,
                coinsBadge = item.coinsBadge,
                isPaid = item.isPaid ?: false,
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi })
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Produces a widget with exactly one item, built from the banner DTO's own fields rather than
    // from a list.
    private fun mapBannerAnnounce(content: ContentBannerAnnounceDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = listOf(
            WidgetItemEntity.BannerAnnounceItemEntity(
                id = content.id.orEmpty(),
                type = content.type,
                contentPositionX = content.contentPositionX,
                contentPositionY = content.contentPositionY,
                title = content.contentTitle.orEmpty(),
                text = content.contentText.orEmpty(),
                clickUrl = content.url.orEmpty(),
                buttonText = content.buttonText.orEmpty(),
                buttonShow = content.buttonShow,
                buttonStyle = content.buttonStyle,
                closeButton = content.closeButton,
                imageItems = UiWidgetMedia(
                    content.images.map {
                        // Images and videos are mapped without filtering, so an entry with a null
                        // url appears with an empty imageUrl. The promo mapper, by contrast, drops
                        // blank urls.
                        UiWidgetMediaItem(type = it.type, imageUrl = it.url ?: "")
                    }
                ),
                videoItems = UiWidgetMedia(
                    content.videos.map {
                        UiWidgetMediaItem(type = it.type, imageUrl = it.url ?: "")
                    }
                )
            )
        )
        // The widget title is empty; the banner's heading goes into the item's title and text
        // instead.
        return WidgetEntity(
            title = "",
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Takes progress from the server for signed-in users and from locally stored watch events for
    // guests. It then reduces each episode group to one card.
    private suspend fun mapMainNewVideos(content: ContentMainNewVideosDto, priority: Double, preloadUrl: String?): WidgetEntity {
        // Auth state and local events are read once before the loop, so every item in this call
        // sees the same snapshot.
        val isAuth = authorizationService.isAuth()
        val beholder = localBeholder.beholder()
        val localWatchedTrack = beholder.getLocalStorageEvents()
        val items = content.items.orEmpty().map { item ->
            val trackVod = item.trackVod
            // Local events are matched by the packTrackId of the item's trackVod. With no match, a
            // guest's stop time ends up as 0.
            val watchedTrack = localWatchedTrack.find { it.trackId == trackVod?.packTrackId }
            val stoppedTimeSec =
                if (isAuth) item.stopTime
                else watchedTrack?.stopTime?.toLong()

            // For guests the percentage is divided by 100, so 40 becomes 0.4f. This matches the
            // fraction thresholds checked in getNewVideosStackTrack.
            val progress = if (isAuth)
                ContinueWatchingUtils.toProgressUI(item.progress)
            else ContinueWatchingUtils.progressPercentage(
                stopTime = watchedTrack?.stopTime,
                duration = watchedTrack?.totalTime
            ).toFloat() / 100f

            // videoId prefers the trackVod packTrackId and falls back to the item's trackId;
            // stopTime defaults to 0 when no source provides it.
            WidgetItemEntity.MainNewVideosItemEntity(
                title = item.title.orEmpty(),
                morpheusTrackId = item.morpheusTrackId ?: 0,
                seasonsTitle = item.seasonTitle.orEmpty(),
                projectTitle = item.projectTitle.orEmpty(),
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi }),
                duration = item.duration.orEmpty(),
                projectId = item.projectId.orEmpty(),
                videoId = trackVod?.packTrackId?.toString() ?: item.trackId.orEmpty(),
                trackType = item.trackType.orEmpty(),
                progress = progress,
                stopTime = stoppedTimeSec ?: 0L,
                isPaid = item.isPaid ?: false,
                coinsBadge = item.coinsBadge,
                groupMeta = item.groupMeta?.mapToUiModel(),
                humanActiveTo = item.humanActiveTo.orEmpty()
            )
        }
        // Items sharing a groupMeta id collapse into one card chosen by getNewVideosStackTrack.
        // groupBy keeps the order in which each key first appears, so cards stay in the received
        // order.
        val processedItems = items?.let { nonNullItems ->
            nonNullItems.groupBy {
                    // An item without a group gets a fresh random key, which makes it a group of
                    // one that passes through unchanged.
                    it.groupMeta?.id ?: UUID.randomUUID().toString()
                }.values.map { groupedItems ->
                    getNewVideosStackTrack(groupedItems)
                }
        }.orEmpty()
        // The widget holds one card per group, so it can have fewer items than the DTO list.
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = processedItems
        )
    }

    // Compilation items keep their own url and map tag to badge; missing ids, titles and urls
    // become empty strings.
    private fun mapProjectCompilation(content: ContentProjectCompilationDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.ProjectCompilationItemEntity(
                projectId = item.projectId.orEmpty(),
                title = item.title.orEmpty(),
                url = item.url.orEmpty(),
                badge = item.tag,
                coinsBadge = item.coinsBadge,
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi }),
                isPaid = item.isPaid ?: false
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // A missing project type defaults to PROGRAM, and missing start and end times default to 0.
    // The episode name becomes the subtitle.
    private fun mapNowOnline(content: ContentNowOnlineDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.NowOnlineItemEntity(
                projectId = item.projectId.orEmpty(),
                episodeId = item.episodeId.orEmpty(),
                projectType = item.projectType ?: ProjectItemType.PROGRAM,
                timeStart = item.timeStart ?: 0,
                timeEnd = item.timeEnd ?: 0,
                title = item.title.orEmpty(),
                subTitle = item.episodeName.orEmpty(),
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // The project title becomes the card title, and the item's own title becomes the series
    // number. hubTrackId falls back to the trackVod packTrackId, and progress falls back to 0
    // before toProgressUI. durationStr comes from Android's DateUtils.formatElapsedTime and is
    // empty when duration is null.
    private fun mapContinueWatching(content: ContentContinueWatchingWidgetDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.ContinueWatchingItemEntity(
                projectId = item.projectId.orEmpty(),
                trackId = item.id.orEmpty(),
                morpheusTrackId = item.morpheusTrackId ?: 0,
                hubProjectId = item.hubProjectId,
                hubTrackId = item.hubTrackId ?: item.trackVod?.packTrackId,
                progress = ContinueWatchingUtils.toProgressUI(progress = item.progress ?: 0),
                stopTime = item.stopTime,
                durationStr = item.duration
                    ?.let { millisSec ->
                        DateUtils.formatElapsedTime(millisSec)
                    }.orEmpty(),
                duration = item.duration,
                trackType = item.trackType.orEmpty(),
                title = item.projectTitle.orEmpty(),
                numberSeries = item.title.orEmpty(),
                images = UiImages(item.images.orEmpty().map { it.toPosterImageUi }),
                isPaid = item.isPaid ?: false,
                humanActiveTo = item.humanActiveTo.orEmpty()
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // The title passes through as received. When images are missing, UiImages gets a null list
    // rather than the empty list most other mappers pass.
    private fun mapSeeAlso(content: ContentSeeAlsoDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.ProjectSeeAlsoItemEntity(
                projectId = item.projectId.orEmpty(),
                title = item.title,
                images = UiImages(item.images?.map { it.toPosterImageUi }),
                isPaid = item.isPaid ?: false,
                badge = item.tag,
                coinsBadge = item.coinsBadge
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // A missing startDate is treated as 0 and still formatted into day, month and time strings.
    // tag becomes an empty badge here rather than null.
    private fun mapOnAirSoon(content: ContentOnAirSoonDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.OnAirSoonItemEntity(
                projectId = item.projectId.orEmpty(),
                title = item.title.orEmpty(),
                day = DateTimeUtils.timeToDayString(item.startDate ?: 0),
                month = DateTimeUtils.timeToMonthString(item.startDate ?: 0),
                time = DateTimeUtils.timeToString(item.startDate ?: 0),
                gradient = item.gradient.orEmpty(),
                badge = item.tag.orEmpty(),
                coinsBadge = item.coinsBadge,
                images = UiImages(item.images?.map { it.toPosterImageUi }),
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Favorites carry no coinsBadge. Images stay null when absent, and a missing paid flag counts
    // as free.
    private fun mapFavorites(content: ContentProjectFavoritesDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            WidgetItemEntity.ProjectFavoritesItemEntity(
                projectId = item.projectId.orEmpty(),
                title = item.title.orEmpty(),
                images = UiImages(item.images?.map { it.toPosterImageUi }),
                badge = item.tag,
                isPaid = item.isPaid ?: false
            )
        }
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Builds one promo card that merges the widget DTO with its optional project. Widget-level
    // title and preview text take precedence, and project fields fill in the rest.
    private fun mapPromoProject(content: ContentPromoProjectDto, priority: Double, preloadUrl: String?): WidgetEntity {
        // When project is null, every field derived from it becomes an empty value, or a null tag.
        val project = content.project
        // A button is kept when buttonShow is true, or when buttonShow is null and show is true.
        // Images, videos and episode images whose url is null or blank are dropped. The title
        // resolves as content.title ?: (project title or empty), so an empty but non-null widget
        // title is kept.
        val intro = WidgetItemEntity.PromoProjectItemEntity(
                id = content.id.orEmpty(),
                morpheusTrackId = content.morpheusTrackId ?: 0,
                clickUrl = content.url.orEmpty(),
                favoriteButtonAvailable = content.favoriteButtonAvailable,
                isFavorite = content.isFavorite,
                buttons = content.buttons
                    .filter { button ->
                        button.buttonShow ?: button.show
                    }
                    .map { button ->
                        PromoProjectButtonEntity(
                            type = button.type ?: PromoButtonType.UNKNOWN,
                            title = button.title.orEmpty(),
                            subtitle = button.subtitle.orEmpty(),
                            url = button.url.orEmpty(),
                            icons = button.icons.orEmpty().map { icon ->
                                PromoProjectButtonIcon(
                                    format = icon.format,
                                    icon = icon.icon
                                )
                            }
                        )
                    },
                mediaItems = UiWidgetMedia(
                    content.images
                        .filter { !it.url.isNullOrBlank() }
                        .map { UiWidgetMediaItem(type = it.type, imageUrl = it.url.orEmpty()) }
                ),
                videoItems = UiWidgetMedia(
                    content.videos
                        .filter { !it.url.isNullOrBlank() }
                        .map { UiWidgetMediaItem(type = it.type, imageUrl = it.url.orEmpty()) }
                ),
                projectId = project?.id.orEmpty(),
                tag = project?.tag,
                title = content.title ?: project?.title.orEmpty(),
                year = project?.year?.toString().orEmpty(),
                country = project?.country.orEmpty(),
                genres = project?.genres.orEmpty(),
                age = project?.age.orEmpty(),
                previewText = content.previewText ?: project?.previewText.orEmpty(),
                episodes = content.episodes.map { episode ->
                    PromoProjectEpisodeEntity(
                        id = episode.id.orEmpty(),
                        seasonId = episode.seasonId.orEmpty(),
                        hubId = episode.hubId,
                        packTrackId = episode.trackVod?.packTrackId,
                        isPaid = episode.isPaid ?: false,
                        title = episode.title.orEmpty(),
                        images = UiWidgetMedia(
                            episode.images
                                .filter { !it.url.isNullOrBlank() }
                                .map { UiWidgetMediaItem(type = it.type, imageUrl = it.url.orEmpty()) }
                        ),
                        numberInSeason = episode.numberInSeason.orEmpty(),
                        duration = episode.duration.orEmpty(),
                        progress = episode.progress,
                        playerConfig = episode.playerConfig.orEmpty()
                    )
                }
            )
        // contentType defaults to PROMO_PROJECT, and the widget title uses the same fallback as
        // the card title.
        return WidgetEntity(
            title = content.title ?: project?.title.orEmpty(),
            contentType = content.contentType ?: ContentType.PROMO_PROJECT,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = listOf(intro)
        )
    }

    // Looks up the viewed state of each story in turn, suspending on the store once per item.
    private suspend fun mapStories(content: ContentStoriesDto, priority: Double, preloadUrl: String?): WidgetEntity {
        val items = content.items.orEmpty().map { item ->
            val updatedAt = DateTimeUtils.formatDateISOToTime(item.updatedAt)
            // A missing amount counts as 0, both in the entity and in the viewed check.
            val amount = item.amount ?: 0
            // isViewed receives the id, the update time as formatted by DateTimeUtils, and the
            // amount; its answer becomes isSeeAllStories.
            val isViewed = viewedStoriesDataStorage.isViewed(item.id, updatedAt, amount)
            WidgetItemEntity.StoriesItemEntity(
                id = item.id,
                title = item.title.orEmpty(),
                updatedAt = updatedAt,
                backgroundCircle = item.backgroundCircle.orEmpty(),
                background = item.background.orEmpty(),
                project = item.project?.let { project ->
                    StoryProject(
                        id = project.id,
                        title = project.title.orEmpty(),
                        verticalPoster = project.verticalPoster.orEmpty(),
                        minAge = project.minAge.orEmpty(),
                    )
                },
                amount = amount,
                isSeeAllStories = isViewed
            )
        }
        // contentType defaults to STORIES when the DTO omits it.
        return WidgetEntity(
            title = content.title.orEmpty(),
            contentType = content.contentType ?: ContentType.STORIES,
            background = content.background,
            priority = priority,
            widgetUrl = preloadUrl.orEmpty(),
            items = items
        )
    }

    // Picks the episode that stands for its group: the last one with any progress, or the next one
    // if that episode is nearly finished. groupBy never creates an empty group, so first() cannot
    // throw here.
    private fun getNewVideosStackTrack(
        groupedTracks: List<WidgetItemEntity.MainNewVideosItemEntity>
    ): WidgetItemEntity.MainNewVideosItemEntity {
        // Scans from the end for the latest episode with progress above zero. For example,
        // progress [1.0, 0.3, 0.0] gives index 1, which is shown as is.
        val lastWatchedTrackIndex = groupedTracks
            .indexOfLast { widgetItem ->
                widgetItem.progress > 0f
            }
        // When no episode has been started, the group shows its first episode.
        if (lastWatchedTrackIndex == -1) return groupedTracks.first()

        val lastWatchedTrack = groupedTracks[lastWatchedTrackIndex]

        // At 0.95 or more the next episode is shown, so [1.0, 0.97, 0.0] picks index 2. If the
        // nearly finished episode is last in the group, getOrNull returns null and the first
        // episode is shown.
        if (lastWatchedTrack.progress >= .95f) {
            return groupedTracks.getOrNull(lastWatchedTrackIndex + 1) ?: groupedTracks.first()
        }

        return lastWatchedTrack
    }
}
