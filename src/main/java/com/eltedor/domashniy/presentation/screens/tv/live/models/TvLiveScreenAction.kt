/*
 * Lists the one-off commands for the TV live screen; commands without data are singleton objects,
 * while those needing data are data classes carrying only their payload.
 */
package com.eltedor.domashniy.presentation.screens.tv.live.models

import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

/**
 * Side-effect actions for TV live screen
 */
sealed interface TvLiveScreenAction {

    object NavigateToLivePlayer : TvLiveScreenAction

    data class NavigateToProject(
        val projectId: String
    ) : TvLiveScreenAction

    /**
     * Carries a player configuration string alongside the project id, unlike NavigateToProject.
     */
    data class NavigateToProjectWithPC(
        val projectId: String,
        val playerConfig: String
    ) : TvLiveScreenAction

    object ChangeTabToProgram : TvLiveScreenAction


    data class ShowDescriptionBottomSheet(
        val info: TvProjectInfo
    ) : TvLiveScreenAction
}
