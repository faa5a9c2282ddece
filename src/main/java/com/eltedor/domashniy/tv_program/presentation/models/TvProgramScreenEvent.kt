/*
 * Inputs the TV program screen can raise, sealed so handling code can match every case; most are
 * data-free singletons, and only three carry values.
 */
package com.eltedor.domashniy.tv_program.presentation.models

import com.eltedor.domashniy.tv_program.domain.models.TvProgramDay

sealed interface TvProgramScreenEvent {
    object SwipeRefresh : TvProgramScreenEvent
    object Retry : TvProgramScreenEvent
    data class ChangeDay(val day: TvProgramDay) : TvProgramScreenEvent
    /**
     * trackId may be null, and index falls back to -1 whenever the caller passes no position.
     */
    data class ProjectClick(
        val projectName: String,
        val projectId: String,
        val trackId: String?,
        val index: Int = -1
    ) : TvProgramScreenEvent

    object LiveProjectClick : TvProgramScreenEvent
    object LiveFullScreenHandle : TvProgramScreenEvent
    object PlayClicked : TvProgramScreenEvent
    object PauseLive : TvProgramScreenEvent
    object PlayLive : TvProgramScreenEvent
    object OnMuteValvoro : TvProgramScreenEvent
    data class OnAdvertValvoro(val advert: Boolean) : TvProgramScreenEvent
}
