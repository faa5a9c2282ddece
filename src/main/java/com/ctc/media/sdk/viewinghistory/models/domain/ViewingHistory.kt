package com.ctc.media.sdk.viewinghistory.models.domain

import com.ctc.media.sdk.models.ContentType
import com.ctc.media.sdk.projects.models.domain.ImageGallery
import com.ctc.media.sdk.projects.models.domain.TrackType

/**
 * The last track the user watched in one project.
 */
data class ViewingHistory(
    val id: Int,
    val type: String,
    val attributes: ViewingHistoryAttributes,
)

data class ViewingHistoryAttributes(
    val projectId: Int,
    val projectTitle: String,
    val trackId: Int,
    val trackType: TrackType,
    val seasonNumber: Int,
    val trackNumber: Int,
    val image: ImageGallery?,
    val contentType: ContentType?,
    /** When the track was last watched, in milliseconds since the epoch. */
    val updatedAt: Long? = null,
)
