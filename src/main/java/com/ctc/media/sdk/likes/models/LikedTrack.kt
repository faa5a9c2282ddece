/*
 * Decodes a liked track from the server's id-plus-attributes JSON and flattens it into the
 * LikedTrack that the likes screen shows.
 */
package com.ctc.media.sdk.likes.models

import com.ctc.media.sdk.favorites.models.domain.TrackName
import com.ctc.media.sdk.projects.mappers.toDomain
import com.ctc.media.sdk.projects.models.domain.ImageGallery
import com.ctc.media.sdk.projects.models.domain.TrackType
import com.ctc.media.sdk.projects.models.dto.ImageGalleryDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LikedTrackDto(
    @SerialName("id")
    val id: Int,
    @SerialName("attributes")
    val attributes: LikedTrackAttributesDto,
)

/**
 * Only track_id and project_id are required. A missing title decodes as empty, a missing type as
 * UNDEFINED, missing numbers as 0 and a missing image as null.
 */
@Serializable
data class LikedTrackAttributesDto(
    @SerialName("track_id")
    val trackId: Int,
    @SerialName("project_id")
    val projectId: Int,
    @SerialName("project_title")
    val projectTitle: String = "",
    @SerialName("track_type")
    val trackType: TrackType = TrackType.UNDEFINED,
    @SerialName("season_number")
    val seasonNumber: Int = 0,
    @SerialName("track_number")
    val trackNumber: Int = 0,
    @SerialName("image")
    val image: ImageGalleryDto? = null,
)

data class LikedTrack(
    val trackId: Int,
    val projectId: Int,
    val projectTitle: String,
    val trackName: TrackName,
    val image: ImageGallery?,
)

/**
 * Only TRAILER becomes a trailer name, and every other type, UNDEFINED included, becomes an
 * episode. Missing numbers give episode 0 of season 0. The outer id is dropped.
 */
fun LikedTrackDto.toDomain(): LikedTrack = with(attributes) {
    LikedTrack(
        trackId = trackId,
        projectId = projectId,
        projectTitle = projectTitle,
        trackName = if (trackType == TrackType.TRAILER) TrackName.Trailer else TrackName.Episode(seasonNumber, trackNumber),
        image = image?.toDomain(),
    )
}
