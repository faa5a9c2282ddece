/*
 * Actions the new-videos screen hands outward: opening a project track, or going back.
 */
package com.eltedor.domashniy.presentation.screens.newVideos.models

sealed interface NewVideosScreenAction {
    data class NavigateToProject(
        val projectId: String,
        val trackId: String,
        val trackType: String,
    ) : NewVideosScreenAction

    data object OnBack : NewVideosScreenAction
}
