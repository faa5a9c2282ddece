package com.ctc.media.sdk.recommendation.feature

import com.ctc.media.sdk.projects.models.domain.Project

/**
 * The projects offered after one ends, and what a tap on one does.
 */
data class RecommendationFeatureSettings(
    val projects: List<Project> = emptyList(),
    val onProjectClick: (projectId: Int) -> Unit = {},
)
