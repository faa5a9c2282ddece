/*
 * Holds one track's data as a single immutable value. Because it is a data class, instances
 * compare by field values and change only through copy. The nullable numberInSeason, badge and
 * coinsBadge may be absent, so readers must handle null.
 */
package com.eltedor.domashniy.presentation.screens.project.models

import com.eltedor.domashniy.models.UiImages

data class HighlightTrackEntity(
    val id: String,
    val seasonId: String,
    val projectId: String,
    val projectTitle: String,
    val title: String,
    val seasonTitle: String,
    val description: String,
    val images: UiImages,
    val numberInSeason: Int?,
    val duration: Long,
    val durationStr: String,
    val isActive: Boolean,
    val isPaid: Boolean,
    val badge: String?,
    val isValidTrack: Boolean,
    val stopTime: Long,
    val progress: Float,
    val trackType: String,
    val coinsBadge: String?,
)
