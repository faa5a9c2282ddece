/*
 * Screen state holding a single flow of paged series items for the new-videos list.
 */
package com.eltedor.domashniy.presentation.screens.newVideos.models

import androidx.paging.PagingData
import com.eltedor.domashniy.domain.models.series.SeriesItemEntity
import kotlinx.coroutines.flow.Flow

data class NewVideosScreenState(
    val videosFlow: Flow<PagingData<SeriesItemEntity>>,
)
