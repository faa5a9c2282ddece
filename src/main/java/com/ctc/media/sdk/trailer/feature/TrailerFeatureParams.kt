package com.ctc.media.sdk.trailer.feature

import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails

/**
 * The trailer track to play and the project it presents.
 */
data class TrailerFeatureParams(
    val trackDetails: ComplexTrackDetails,
    val projectTitle: String,
    val projectDescription: String,
    val projectCoverUrl: String?,
)

/**
 * Where the trailer feature asks the host to go; does nothing unless overridden.
 */
interface TrailerNavigation {
    fun onBackFromTrailer() {}
}
