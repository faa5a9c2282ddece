package com.ctc.media.sdk.projects.models.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class TrackType {
    @SerialName("TRAILER")
    TRAILER,

    @SerialName("EPISODE")
    EPISODE,

    @SerialName("UNDEFINED")
    UNDEFINED,
}

@Serializable
enum class TrackStatus {
    @SerialName("PUBLISHED")
    PUBLISHED,

    @SerialName("BLOCKED")
    BLOCKED,

    @SerialName("UNDEFINED")
    UNDEFINED,
}

/**
 * A track with what the viewer knows of it: whether it was started or watched to the end, its
 * price (trackRateId, null when free) and whether an earlier track must be bought first.
 */
@Serializable
data class ComplexTrackDetails(
    val trackId: Int,
    val projectId: Int,
    val seasonId: Int,
    val trackNumber: Int,
    val trackRateId: Int?,
    val isPlayed: Boolean,
    val isWatched: Boolean,
    val status: TrackStatus,
    val type: TrackType,
    val trackGallery: ImageGallery?,
    val requiresPreviousPurchase: Boolean,
    val isFree: Boolean,
)
