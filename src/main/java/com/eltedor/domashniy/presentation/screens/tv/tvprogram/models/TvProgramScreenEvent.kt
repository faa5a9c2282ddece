/*
 * User inputs the TV program screen can receive, kept sealed so a handler can match each case
 * without an else branch.
 */
package com.eltedor.domashniy.presentation.screens.tv.tvprogram.models

import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

sealed interface TvProgramScreenEvent {
    /**
     * The index defaults to -1 when the caller passes no list position.
     */
    data class ProjectClick(val projectId: String, val index: Int = -1) : TvProgramScreenEvent
    data class EpisodeClick(val projectId: String, val playerConfig: String) : TvProgramScreenEvent
    object LiveProjectClick : TvProgramScreenEvent
    data class DescriptionMoreDetailsClick(val info: TvProjectInfo) : TvProgramScreenEvent
    object SwipeRefresh : TvProgramScreenEvent
    data class ChangeDay(val day: TvProgramDay) : TvProgramScreenEvent
}
