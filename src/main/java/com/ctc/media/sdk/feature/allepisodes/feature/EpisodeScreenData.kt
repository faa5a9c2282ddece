/*
 * Holds the project title, seasons and tracks handed to the all-episodes screen. default is the
 * empty value, and toSeasonScreenData copies these three fields from a ComplexProjectDetails.
 */
package com.ctc.media.sdk.feature.allepisodes.feature

import com.ctc.media.sdk.projects.models.domain.ComplexProjectDetails
import com.ctc.media.sdk.projects.models.domain.ComplexTrackDetails
import com.ctc.media.sdk.projects.models.domain.Season

/**
 * A project's seasons and tracks as the all-episodes screen lists them.
 */
data class EpisodeScreenData(
    val projectTitle: String,
    val seasons: List<Season>,
    val tracks: List<ComplexTrackDetails>,
) {
    companion object {
        val default = EpisodeScreenData("", emptyList(), emptyList())
    }
}

fun ComplexProjectDetails.toSeasonScreenData(): EpisodeScreenData = EpisodeScreenData(title, seasons, tracks)
