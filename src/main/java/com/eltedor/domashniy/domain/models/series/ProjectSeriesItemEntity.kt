/*
 * Immutable record for one track within a project, combining its ids, titles, description, images,
 * season and project numbering, duration, paid status and playback state.
 */
package com.eltedor.domashniy.domain.models.series

import com.eltedor.domashniy.models.UiImages

/**
 * Only hubTrackId has a default (null), so callers must pass every other field; as a data class,
 * equality and copy cover all twenty fields.
 */
data class ProjectSeriesItemEntity(
    val trackId: String,
    val hubTrackId: Long? = null,
    val seasonId: String,
    val projectId: String,
    val projectTitle: String,
    val title: String,
    val seasonTitle: String,
    val description: String,
    val images: UiImages,
    val numberInSeason: Int,
    val numberInProject: Int,
    val duration: Long,
    val durationStr: String,
    val isPaid: Boolean,
    val stopTime: Long,
    val progress: Float,
    val trackType: String,
    val isValidTrack: Boolean,
    val coinsBadge: String?,
    val humanActiveTo: String
)
