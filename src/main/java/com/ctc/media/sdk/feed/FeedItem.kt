/*
 * Defines the feed's network shape and its domain item. FeedItemDto holds an id and attributes.
 * FeedMapper builds a FeedItem from the attributes alone and groups the project fields into
 * FeedProjectInfo, so the outer id is not carried over.
 */
package com.ctc.media.sdk.feed

import com.ctc.media.sdk.feed.feature.FeedProjectInfo
import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.dto.ImageGalleryDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedItemDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: FeedItemAttributesDto,
)

/**
 * Only project_id and track_id are required. Missing titles, description and link become empty
 * strings, the thumbnail, image and content type become null, and both marks become false.
 */
@Serializable
data class FeedItemAttributesDto(
    @SerialName("project_id")
    val projectId: Int,
    @SerialName("track_id")
    val trackId: Int,
    @SerialName("project_title")
    val projectTitle: String = "",
    @SerialName("project_description")
    val projectDescription: String = "",
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("image")
    val image: ImageGalleryDto? = null,
    @SerialName("link")
    val link: String = "",
    @SerialName("content_type")
    val contentType: ContentType? = null,
    @SerialName("is_liked")
    val isLiked: Boolean = false,
    @SerialName("is_favorite")
    val isFavorite: Boolean = false,
)

/**
 * One video of the feed: the track to play, its project and the user's marks on them.
 */
data class FeedItem(
    val trackId: Int,
    val projectInfo: FeedProjectInfo,
    val deepLink: String,
    val contentType: ContentType?,
    val isLiked: Boolean,
    val isFavorite: Boolean,
)

class FeedMapper {
    fun map(dto: FeedItemDto): FeedItem = with(dto.attributes) {
        FeedItem(
            trackId = trackId,
            projectInfo = FeedProjectInfo(
                projectId = projectId,
                projectTitle = projectTitle,
                projectDescription = projectDescription,
                projectThumbnailUrl = thumbnailUrl,
                projectImageGallery = image?.toDomain(),
            ),
            deepLink = link,
            contentType = contentType,
            isLiked = isLiked,
            isFavorite = isFavorite,
        )
    }
}
