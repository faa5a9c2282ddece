/*
 * Immutable record for one series item, keyed by a numeric id, with its titles, images, playback
 * progress and paid or ads-only flags.
 */
package com.eltedor.domashniy.domain.models.series

import com.eltedor.domashniy.models.UiImages

/**
 * Unlike ProjectSeriesItemEntity, duration here is only a String and stopTime an Int, and no field
 * has a default.
 */
data class SeriesItemEntity(
    val id: Long,
    val projectId: String,
    val seasonId: String,
    val title: String,
    val projectTitle: String,
    val description: String,
    val progress: Float,
    val stopTime: Int,
    val duration: String,
    val images: UiImages,
    val isPaid: Boolean,
    val numberInSeason: Int,
    val onlyWithAds: Boolean,
    val trackType: String,
    val coinsBadge: String?,
    val isValidTrack: Boolean
)
