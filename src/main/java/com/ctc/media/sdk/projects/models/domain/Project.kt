package com.ctc.media.sdk.projects.models.domain

import com.ctc.media.sdk.models.ContentType

data class Project(
    val id: Int,
    val attributes: ProjectAttributes,
)

data class ProjectAttributes(
    val title: String,
    val description: String?,
    val imageGallery: ImageGallery?,
    val contentType: ContentType?,
)

data class Season(
    val id: Int,
    val projectId: Int?,
    val number: Int,
    val title: String?,
)

/**
 * A track as the server lists it. rateId names its price; null for a free track.
 */
data class Track(
    val id: Int,
    val projectId: Int?,
    val seasonId: Int?,
    val number: Int,
    val title: String?,
    val duration: Long?,
    val status: TrackStatus,
    val type: TrackType,
    val rateId: Int?,
    val image: ImageGallery?,
)
