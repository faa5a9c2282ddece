/*
 * Exposes the projects and click handler held in RecommendationFeatureSettings to the UI and loads
 * nothing itself. projects reads the settings on every access, and a click forwards only the
 * project's id.
 */
package com.ctc.media.sdk.recommendation

import androidx.lifecycle.ViewModel
import com.ctc.media.sdk.projects.models.domain.Project
import com.ctc.media.sdk.recommendation.feature.RecommendationFeatureSettings

/**
 * The recommendations shown after a project ends.
 */
class RecommendationViewModel(
    private val featureSettings: RecommendationFeatureSettings,
) : ViewModel() {
    val projects: List<Project>
        get() = featureSettings.projects

    fun onProjectClick(project: Project) {
        featureSettings.onProjectClick(project.id)
    }
}
