/*
 * Defines a closed set of immutable records, one per kind of widget item, each holding the ids,
 * titles, images or media, badges and paid flags that kind needs. Every record implements copy()
 * by returning itself, so "copying" never allocates and the result is the identical instance.
 * Because the interface is sealed, a when over WidgetItemEntity can cover every kind without an
 * else branch. Only OnAirSoonItemEntity adds behaviour, formatting its schedule and checking it
 * against the current day.
 */
package com.eltedor.domashniy.domain.models.widgets

import com.ctc.media.sdk.projects.models.domain.ContainerElement
import com.ctc.media.sdk.viewinghistory.models.domain.ViewingHistoryAttributes
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceButtonStyle
import com.eltedor.domashniy.data.dto.widgets.BannerAnnounceType
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionX
import com.eltedor.domashniy.data.dto.widgets.BannerContentPositionY
import com.eltedor.domashniy.models.UiImages
import com.eltedor.domashniy.models.UiWidgetMedia
import com.eltedor.domashniy.utils.DateTimeUtils

/**
 * Common supertype for widget items; copy() lets callers duplicate an item without knowing its
 * concrete kind.
 */
sealed interface WidgetItemEntity {
    /**
     * Each implementation here returns the receiver itself, so callers get back the same object,
     * not a new one.
     */
    fun copy(): WidgetItemEntity

    data class MainSliderItemEntity(
        val projectId: String,
        val images: UiImages,
        val badge: String?,
        val title: String,
        val deeplink: String?,
        val videoUrl: String? = null
    ) : WidgetItemEntity {
        /**
         * A no-argument copy() call resolves to this override rather than the generated copy with
         * defaulted parameters, so it yields the same instance.
         */
        override fun copy() = this
    }

    data class MiniSliderItemEntity(
        val projectId: String,
        val images: UiWidgetMedia,
        val badge: String?,
        val title: String,
        val deeplink: String?,
        val videoItems: UiWidgetMedia
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Carries both a textual duration and a numeric one, and a nullable stop time, so an item can
     * exist without any saved playback position.
     */
    data class ContinueWatchingItemEntity(
        val projectId: String,
        val trackId: String,
        val morpheusTrackId: Int,
        val hubProjectId: Long?,
        val hubTrackId: Long?,
        val progress: Float,
        val stopTime: Long?,
        val durationStr: String?,
        val duration: Long?,
        val trackType: String,
        val title: String,
        val numberSeries: String,
        val images: UiImages,
        val isPaid: Boolean,
        val humanActiveTo: String
    ) : WidgetItemEntity {
        /**
         * Same instance is returned; every property is a val, so sharing it cannot change its
         * fields.
         */
        override fun copy() = this
    }

    data class ProjectFavoritesItemEntity(
        val projectId: String,
        val title: String,
        val images: UiImages,
        val badge: String?,
        val isPaid: Boolean
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    data class ProjectCollectionItemEntity(
        val title: String,
        val collectionId: String,
        val previewText: String,
        val projectsCount: Int,
        val badge: String?,
        val coinsBadge: String?,
        val isPaid: Boolean,
        val images: UiImages
    ) : WidgetItemEntity {
        override fun copy() = this
    }
    data class ProjectSeeAlsoItemEntity(
        val projectId: String,
        val title: String?,
        val images: UiImages,
        val isPaid: Boolean,
        val badge: String?,
        val coinsBadge: String?
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Layout is driven by the two content-position enums and the button style; buttonShow and
     * closeButton toggle the two buttons independently of their text or style.
     */
    data class BannerAnnounceItemEntity(
        val id: String,
        val type: BannerAnnounceType,
        val contentPositionX: BannerContentPositionX,
        val contentPositionY: BannerContentPositionY,
        val title: String,
        val text: String,
        val clickUrl: String,
        val buttonText: String,
        val buttonShow: Boolean,
        val buttonStyle: BannerAnnounceButtonStyle,
        val closeButton: Boolean,
        val imageItems: UiWidgetMedia,
        val videoItems: UiWidgetMedia
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    data class TopProjectsItemEntity(
        val projectId: String,
        val title: String,
        val badge: String?,
        val coinsBadge: String?,
        val images: UiImages,
        val isPaid: Boolean
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Unlike ContinueWatchingItemEntity, stopTime is non-null here and duration is only a string.
     */
    data class MainNewVideosItemEntity(
        val title: String,
        val morpheusTrackId: Int,
        val seasonsTitle: String,
        val projectTitle: String,
        val images: UiImages,
        val duration: String,
        val projectId: String,
        val videoId: String,
        val trackType: String,
        val progress: Float,
        val stopTime: Long,
        val isPaid: Boolean,
        val coinsBadge: String?,
        val groupMeta: NewVideosGroupMeta?,
        val humanActiveTo: String
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    data class ProjectCompilationItemEntity(
        val projectId: String,
        val title: String,
        val url: String,
        val badge: String?,
        val coinsBadge: String?,
        val images: UiImages,
        val isPaid: Boolean
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    data class OnAirSoonItemEntity(
        val projectId: String,
        val title: String,
        val day: String,
        val month: String,
        val time: String,
        val gradient: String,
        val badge: String,
        val coinsBadge: String?,
        val images: UiImages
    ) : WidgetItemEntity {
        override fun copy() = this

        /**
         * Joins the three parts in day, month, time order with single spaces and no trimming, so
         * an empty part still leaves its separator in place.
         */
        fun fullDateStr() = "$day $month $time"

        /**
         * Only the day number is compared; the month field plays no part, so any item whose day
         * equals today's day number counts as current.
         */
        fun isCurrentDay(): Boolean {
            // toInt() accepts leading zeros ("07" gives 7) but throws NumberFormatException for a
            // non-numeric or blank day, which propagates to the caller.
            return day.toInt() == DateTimeUtils.getCurrentDayNumber()
        }
    }

    data class NowOnlineItemEntity(
        val projectId: String,
        val episodeId: String,
        val projectType: ProjectItemType,
        val timeStart: Long,
        val timeEnd: Long,
        val title: String,
        val subTitle: String
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Holds the promo's buttons and episodes as lists of their own entity types, alongside
     * separate image and video media; isFavorite is kept apart from favoriteButtonAvailable, so
     * the state can exist even when the button is hidden.
     */
    data class PromoProjectItemEntity(
        val id: String,
        val morpheusTrackId: Int,
        val clickUrl: String,
        val favoriteButtonAvailable: Boolean,
        val isFavorite: Boolean,
        val buttons: List<PromoProjectButtonEntity>,
        val mediaItems: UiWidgetMedia,
        val videoItems: UiWidgetMedia,
        val projectId: String,
        val tag: String?,
        val title: String,
        val year: String,
        val country: String,
        val genres: List<String>,
        val age: String,
        val previewText: String,
        val episodes: List<PromoProjectEpisodeEntity>
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * project is nullable, so a story can exist without a linked project; isSeeAllStories marks
     * the entry that stands for the whole list rather than one story.
     */
    data class StoriesItemEntity(
        val id: String,
        val title: String,
        val updatedAt: Long,
        val backgroundCircle: String,
        val background: String,
        val project: StoryProject?,
        val amount: Int,
        val isSeeAllStories: Boolean
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Wraps an SDK ContainerElement with a numeric project id and a type string so it can sit in
     * the same widget lists as the other items.
     */
    data class StoriesProjectItemEntity(
        val projectId: Int,
        val type: String,
        val containerElement: ContainerElement
    ) : WidgetItemEntity {
        override fun copy() = this
    }

    /**
     * Wraps viewing-history attributes from the SDK under a numeric id and type string, as the
     * viewed-stories counterpart of StoriesProjectItemEntity.
     */
    data class StoriesViewedItemEntity(
        val id: Int,
        val type: String,
        val attributes: ViewingHistoryAttributes
    ) : WidgetItemEntity {
        override fun copy() = this
    }
}
