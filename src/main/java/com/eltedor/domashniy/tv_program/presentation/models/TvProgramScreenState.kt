/*
 * Immutable snapshot of the TV program screen, changed through copy() into a new state; defaults
 * start loading, with empty lists and no live project.
 */
package com.eltedor.domashniy.tv_program.presentation.models

import com.eltedor.domashniy.tv_program.domain.models.TvProgramDay
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

data class TvProgramScreenState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val selectedDay: String = "",
    val days: List<TvProgramDay> = listOf(),
    val projects: List<TvProgramProjectEntity> = listOf(),
    val liveProject: TvProgramProjectEntity? = null,
    val liveProjectIndex: Int = 0,
    val error: Throwable? = null,
    val liveIsFullScreen: Boolean = false,
    val isPlayState: Boolean = true,
    val autoPlay: Boolean = true,
    val volumeEnabled: Boolean = false,
    val isAdvertPlay: Boolean = false
)
