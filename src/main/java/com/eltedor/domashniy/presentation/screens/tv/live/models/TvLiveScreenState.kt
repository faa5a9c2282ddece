package com.eltedor.domashniy.presentation.screens.tv.live.models

import com.eltedor.domashniy.domain.models.topProject.ContentTopProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvLiveProject
import com.eltedor.domashniy.presentation.screens.tv.models.TvProgramEpisode

/**
 * Immutable screen state for TV live screen
 */
data class TvLiveScreenState(
    val isLoading: Boolean = true,
    val isRefreshData: Boolean = false,

    // Live project data
    val liveProject: TvLiveProject = TvLiveProject.Empty,

    // Episodes for the live project
    val episodes: List<TvProgramEpisode> = emptyList(),

    // Top projects for widget display
    val topProjects: ContentTopProject = ContentTopProject.EmptyContentTopProject,

    // Error handling
    val errorMessage: String? = null
)
