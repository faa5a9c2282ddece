/*
 * Bundles a project's title, description and cover with one track's identifiers, flags, status and
 * gallery into one immutable value that kotlinx.serialization can encode.
 */
package com.eltedor.domashniy.navigation

import com.ctc.media.sdk.projects.models.domain.ImageGallery
import com.ctc.media.sdk.projects.models.domain.TrackStatus
import kotlinx.serialization.Serializable

/**
 * The generated serializer requires TrackStatus and ImageGallery to be serializable too; cover
 * URL, rate id and gallery may be null.
 */
@Serializable
data class TrailerStoriesData(
    // Project info
    val projectTitle: String,
    val projectDescription: String,
    val projectCoverUrl: String?,
    
    // Track info
    val trackId: Int,
    val projectId: Int,
    val seasonId: Int,
    val trackNumber: Int,
    val trackRateId: Int?,
    val isPlayed: Boolean,
    val isWatched: Boolean,
    val status: TrackStatus,
    val type: String,
    val trackGallery: ImageGallery?,
    val requiresPreviousPurchase: Boolean,
    val isFree: Boolean
)
