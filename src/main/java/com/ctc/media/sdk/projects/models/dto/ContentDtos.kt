/*
 * JSON shapes of images, seasons, tracks and projects. Nearly every attribute has a default, so a
 * response that omits a field still decodes. Only the ids and the url, width and height of each
 * resize are required. The mappers turn these into domain models and replace missing titles and
 * numbers with defaults.
 */
package com.ctc.media.sdk.projects.models.dto

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.domain.TrackStatus
import com.ctc.media.sdk.projects.models.domain.TrackType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImageGalleryDto(
    @SerialName("origin_url")
    val originUrl: String? = null,
    @SerialName("resizes")
    val resizes: List<ImageResizeDto>? = null,
)

/**
 * Width and height are kept as given. highestResWithAspectRatio skips a resize whose height is 0
 * rather than dividing by it.
 */
@Serializable
data class ImageResizeDto(
    @SerialName("url")
    val url: String,
    @SerialName("width")
    val width: Int,
    @SerialName("height")
    val height: Int,
)

@Serializable
data class SeasonDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: SeasonAttributesDto,
)

@Serializable
data class SeasonAttributesDto(
    @SerialName("title")
    val title: String? = null,
    @SerialName("number")
    val number: Int? = null,
    @SerialName("project_id")
    val projectId: Int? = null,
)

/**
 * Status and type in the attributes fall back to UNDEFINED when the server omits them, and the
 * domain Track keeps them as they are.
 */
@Serializable
data class TrackDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: TrackAttributesDto,
)

/**
 * rateId names the price of a paid track (see private/v1/rates/{id}); null for a free one.
 */
@Serializable
data class TrackAttributesDto(
    @SerialName("title")
    val title: String? = null,
    @SerialName("number")
    val number: Int? = null,
    @SerialName("project_id")
    val projectId: Int? = null,
    @SerialName("season_id")
    val seasonId: Int? = null,
    @SerialName("duration")
    val duration: Long? = null,
    @SerialName("status")
    val status: TrackStatus = TrackStatus.UNDEFINED,
    @SerialName("type")
    val type: TrackType = TrackType.UNDEFINED,
    @SerialName("rate_id")
    val rateId: Int? = null,
    @SerialName("image")
    val image: ImageGalleryDto? = null,
)

@Serializable
data class ProjectWithDetailsDto(
    @SerialName("id")
    val id: Int,
    @SerialName("type")
    val type: String? = null,
    @SerialName("attributes")
    val attributes: ProjectAttributesDto,
)

/**
 * content_type is decoded straight into the shared ContentType, and a missing value stays null.
 */
@Serializable
data class ProjectAttributesDto(
    @SerialName("title")
    val title: String? = null,
    @SerialName("description")
    val description: String? = null,
    @SerialName("content_type")
    val contentType: ContentType? = null,
    @SerialName("image")
    val image: ImageGalleryDto? = null,
)
