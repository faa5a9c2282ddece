/*
 * Lists the user inputs the TV live screen reports; inputs without data are singleton objects, and
 * the rest are data classes carrying the clicked item's id, config or info.
 */
package com.eltedor.domashniy.presentation.screens.tv.live.models

import com.eltedor.domashniy.domain.models.topProject.WidgetTopProjectItem
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

/**
 * Events for TV live screen
 */
sealed interface TvLiveScreenEvent {

    object AllTvProgramClick : TvLiveScreenEvent

    object PlayLiveClick : TvLiveScreenEvent

    data class ProjectClick(val projectId: String) : TvLiveScreenEvent

    data class TopProjectClick(val project: WidgetTopProjectItem) : TvLiveScreenEvent

    object SwipeRefreshData : TvLiveScreenEvent

    data class WatchFirstProgramClick(
        val projectId: String,
        val playerConfig: String
    ) : TvLiveScreenEvent

    /**
     * Has the same fields as WatchFirstProgramClick and NavigateToProjectWithPC, so either event
     * can supply that action's arguments directly.
     */
    data class EpisodeClick(
        val projectId: String,
        val playerConfig: String
    ) : TvLiveScreenEvent

    data class DescriptionMoreDetailsClick(
        val info: TvProjectInfo
    ): TvLiveScreenEvent
}
