/*
 * Immutable snapshot of the TV program screen's display state; as a data class, each change is
 * made through copy(), which yields a new instance.
 */
package com.eltedor.domashniy.presentation.screens.tv.tvprogram.models

import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramDay
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramProject

data class TvProgramScreenState(
    val isLoading: Boolean = true,
    val isRefreshData: Boolean = false,
    val days: List<TvProgramDay> = emptyList(),
    val tvProjects: List<TvProgramProject> = emptyList(),
    val errorMessage: String? = null,
    val lastIndexClicked: Int? = null,
    val isLiveProjectFromDay: Boolean = false,
    val liveProjectIndex: Int? = null,
    val selectedDay: String = "",
)
