/*
 * User input the new-videos screen receives: tapping a series item, or pressing back.
 */
package com.eltedor.domashniy.presentation.screens.newVideos.models

import com.eltedor.domashniy.domain.models.series.SeriesItemEntity

sealed interface NewVideosScreenEvent {
    data class TrackClick(val seriesItemEntity: SeriesItemEntity) : NewVideosScreenEvent
    data object OnBackPressed : NewVideosScreenEvent
}
