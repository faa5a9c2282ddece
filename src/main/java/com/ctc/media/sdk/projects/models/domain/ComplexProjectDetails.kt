package com.ctc.media.sdk.projects.models.domain

import com.ctc.media.sdk.models.ContentType

/**
 * A project with its seasons and every track in play order.
 */
data class ComplexProjectDetails(
    val projectId: Int,
    val title: String,
    val description: String,
    val coverUrl: String?,
    val contentType: ContentType?,
    val seasons: List<Season>,
    val tracks: List<ComplexTrackDetails>,
)
