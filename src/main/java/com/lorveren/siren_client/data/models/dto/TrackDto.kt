/*
 * Holds one track decoded by kotlinx.serialization, including a nested TrackVodDto.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable with a null default, so absent keys decode without error; only trackType
 * reads a renamed key, video_type.
 */
@Serializable
data class TrackDto(
    val canonicalUrl: String? = null,
    val caption: String? = null,
    val episode: Int? = null,
    val projectId: Int? = null,
    val season: Int? = null,
    val thumbnail: String? = null,
    val trackHubId: Int? = null,
    val trackId: Int? = null,
    val trackVod: TrackVodDto? = null,
    @SerialName("video_type")
    val trackType: String? = null,
    val duration: Long? = null,
)
