package com.ctc.media.sdk.projects.feature

/**
 * What the project feature opens: the project, the track to start from, and what the host knows
 * of the user.
 */
data class ProjectFeatureParams(
    val projectId: Int,
    val trackId: Int,
    val isSubscribed: Boolean,
    val isAuthorized: Boolean,
)
