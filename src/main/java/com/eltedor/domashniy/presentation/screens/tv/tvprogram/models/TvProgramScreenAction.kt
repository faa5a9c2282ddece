/*
 * Sealed set of one-time requests the TV program screen can issue, for navigation or for showing a
 * description sheet; a `when` over it can be exhaustive.
 */
package com.eltedor.domashniy.presentation.screens.tv.tvprogram.models

import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

sealed interface TvProgramScreenAction {
    data class NavigateToProject(val projectId: String) : TvProgramScreenAction
    data class NavigateToProjectWithPC(val projectId: String, val playerConfig: String) :
        TvProgramScreenAction

    object NavigateToLive : TvProgramScreenAction
    data class ShowDescriptionBottomSheet(val info: TvProjectInfo) : TvProgramScreenAction
}
