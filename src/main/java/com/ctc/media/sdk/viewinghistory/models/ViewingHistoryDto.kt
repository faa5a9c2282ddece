/*
 * Serializable shapes of a viewing-history record and of an internal project-and-track request
 * body, with snake_case JSON keys bound by @SerialName to Kotlin properties; ViewingHistoryMapper
 * turns a decoded ViewingHistoryDto into the domain ViewingHistory.
 */
package com.ctc.media.sdk.viewinghistory.models

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.models.dto.ImageGalleryDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ViewingHistoryDto(
    @SerialName("id")
    val id: Int,
    @SerialName("type")
    val type: String,
    @SerialName("attributes")
    val attributes: ViewingHistoryAttributesDto,
)

/**
 * Only project_id and track_id are required when decoding; any other key may be absent and then
 * takes its default, so a record without track_type gets TrackType.UNDEFINED and season number 0.
 */
@Serializable
data class ViewingHistoryAttributesDto(
    @SerialName("project_id")
    val projectId: Int,
    @SerialName("project_title")
    val projectTitle: String = "",
    @SerialName("track_id")
    val trackId: Int,
    @SerialName("track_type")
    val trackType: TrackType = TrackType.UNDEFINED,
    @SerialName("season_number")
    val seasonNumber: Int = 0,
    @SerialName("track_number")
    val trackNumber: Int = 0,
    @SerialName("image")
    val image: ImageGalleryDto? = null,
    @SerialName("content_type")
    val contentType: ContentType? = null,
    @SerialName("updated_at")
    val updatedAt: Long? = null,
)

@Serializable
internal data class ViewingHistoryRequest(
    @SerialName("project_id")
    val projectId: Int,
    @SerialName("track_id")
    val trackId: Int,
)
