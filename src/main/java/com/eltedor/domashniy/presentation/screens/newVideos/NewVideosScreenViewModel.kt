/*
 * Builds the paged list of new videos and turns screen events into navigation actions. The initial
 * state holds a Pager whose source is a SeriesPagingSource over the project repository, starting
 * at key 1. init then swaps that flow for one cached in viewModelScope. Track clicks become
 * NavigateToProject actions and back presses go through onBackPressed with OnBack, which
 * NewVideosScreen collects and routes.
 */
package com.eltedor.domashniy.presentation.screens.newVideos

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.eltedor.domashniy.data.repository.project.ProjectRepository
import com.eltedor.domashniy.domain.models.series.SeriesItemEntity
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.presentation.pagination.SeriesPagingSource
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenAction
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenEvent
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenState

class NewVideosScreenViewModel(
    projectRepository: ProjectRepository
) : MVIBaseViewModel<NewVideosScreenState, NewVideosScreenAction, NewVideosScreenEvent>(
    NewVideosScreenState(
        videosFlow = Pager(
            config = PagingConfig(pageSize = 1),
            pagingSourceFactory = {
                SeriesPagingSource(
                    projectRepository = projectRepository
                )
            },
            initialKey = 1
        ).flow
    )
) {

    /**
     * The pages are cached in this view model, so a screen composed anew collects them again
     * without loading them again.
     */
    init {
        viewState = viewState.copy(videosFlow = viewState.videosFlow.cachedIn(viewModelScope))
    }

    override fun obtainEvent(viewEvent: NewVideosScreenEvent) {
        when (viewEvent) {
            is NewVideosScreenEvent.TrackClick -> {
                navigateToProject(viewEvent.seriesItemEntity)
            }

            NewVideosScreenEvent.OnBackPressed -> {
                onBackPressed(
                    action = NewVideosScreenAction.OnBack
                )
            }
        }
    }

    private fun navigateToProject(itemEntity: SeriesItemEntity) {
        // The numeric item id is passed on as a String in trackId, next to the project id and
        // track type.
        setViewAction(
            action = NewVideosScreenAction.NavigateToProject(
                projectId = itemEntity.projectId,
                trackId = itemEntity.id.toString(),
                trackType = itemEntity.trackType,
            )
        )
    }

}
