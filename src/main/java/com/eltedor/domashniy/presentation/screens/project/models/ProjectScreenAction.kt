/*
 * Defines the closed set of actions the project screen can emit, so a when over
 * ProjectScreenAction needs no else branch.
 */
package com.eltedor.domashniy.presentation.screens.project.models

sealed interface ProjectScreenAction {
    data object OnBack: ProjectScreenAction
    /**
     * Only this action and ShowFavoriteActionSnackBar carry data. The others are singletons.
     */
    data class PlayTrack(
        val trackId: String,
        val isResetProgress: Boolean,
    ) : ProjectScreenAction
    data object NavigateToAuth : ProjectScreenAction
    data class ShowFavoriteActionSnackBar(val isFavorite: Boolean):ProjectScreenAction
}
