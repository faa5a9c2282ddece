/*
 * Closed set of one-shot commands for the TV program screen; being sealed, a when over them can
 * cover every case.
 */
package com.eltedor.domashniy.tv_program.presentation.models

sealed interface TvProgramScreenAction {
    data object PlayLive : TvProgramScreenAction
    data class NavigateToProject(val projectId: String) : TvProgramScreenAction
    data class NavigateToTrack(val projectId: String, val trackId: String) :
        TvProgramScreenAction

    data class ScrollToLiveProject(val index: Int) : TvProgramScreenAction
}
