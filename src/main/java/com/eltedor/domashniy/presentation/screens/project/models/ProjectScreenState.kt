/*
 * Gathers the project screen's state into one immutable value: loading flags, the error, project
 * and header data, season and series lists, the paged series flow, widgets and which dialogs are
 * open. With only the required track data passed, the defaults describe a screen that is still
 * loading and shows nothing.
 */
package com.eltedor.domashniy.presentation.screens.project.models

import androidx.paging.PagingData
import com.eltedor.domashniy.data.dto.project.ProjectItemType
import com.eltedor.domashniy.domain.models.series.ProjectSeriesItemEntity
import com.eltedor.domashniy.domain.models.widgets.WidgetEntity
import com.eltedor.domashniy.presentation.screens.project.models.header.ProjectHeaderData
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * projectTrackPlayingData has no default, so every construction must pass one, such as
 * ProjectTrackPlayingEntity.Empty. The nullable lists keep null apart from an empty list. The
 * generated equals compares allSeriesFlow by reference, so a copy with a new flow instance is
 * unequal even when it would yield the same pages.
 */
data class ProjectScreenState(
    val isLoading: Boolean = true,
    val isLoadingFavorite: Boolean = false,
    val isLoadingSeries: Boolean = false,
    val isLoadingNotificationFlow: Boolean = false,
    val error: Throwable? = null,
    val projectTrackPlayingData: ProjectTrackPlayingEntity,
    val projectId: String = "",
    val isFavorite: Boolean = false,
    val projectItemType: ProjectItemType = ProjectItemType.UNKNOWN,
    val projectHeaderData: ProjectHeaderData = ProjectHeaderData.Empty,
    val seasonsTabItems: List<ProjectSeasonsTabItem>? = null,
    val allSeriesTabItems: List<ProjectSeasonsTabItem>? = null,
    val series: List<ProjectSeriesItemEntity>? = null,
    val aboutProjectEntity: AboutProjectEntity = AboutProjectEntity.Empty,
    val allSeriesFlow: Flow<PagingData<ProjectSeriesItemEntity>> = emptyFlow(),
    val isVisibleSeries: Boolean = false,
    val highlightTrackEntity: HighlightTrackEntity? = null,
    val widgetsList: List<WidgetEntity> = emptyList(),
    val isShowDescriptionDialog: Boolean = false,
    val isShowAllSeriesDialog: Boolean = false,
    val isShowAuth: Boolean = false,
    val willBeAvailable: Boolean = false,
    val notifyOnAvailability: Boolean = false
)
