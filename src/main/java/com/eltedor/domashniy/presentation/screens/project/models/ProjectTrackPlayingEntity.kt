/*
 * Wraps an optional track id, and Empty holds null for no track.
 */
package com.eltedor.domashniy.presentation.screens.project.models

data class ProjectTrackPlayingEntity(
    val trackId: String?
) {
    companion object {
        val Empty = ProjectTrackPlayingEntity(null)
    }
}
