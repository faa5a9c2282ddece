/*
 * Draws a highlighted track's horizontal poster through TrackImageView. The poster size depends on
 * whether the track is shown alone or as one of several in a list. The image URL comes from the
 * entity's images, and a click hands the same entity back to the caller.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.components.track.TrackImageView
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.utils.calculateSingleTrackPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize
import com.eltedor.domashniy.presentation.screens.project.models.HighlightTrackEntity

/**
 * Common movie image with all performance options
 */
@Composable
fun MovieTrackImage(
    highlightTrackEntity: HighlightTrackEntity,
    isSingle: Boolean,
    onClick: (HighlightTrackEntity) -> Unit
) {
    // Both branches size the poster from the current screen width in dp, read from
    // LocalConfiguration.
    val size = if (isSingle) {
        calculateSingleTrackPosterSize(
            trackViewType = TrackViewType.FirstTrack,
            screenWidth = LocalConfiguration.current.screenWidthDp
        )
    } else {
        // For the list case, the size is computed for at least three visible items, no partly
        // visible trailing item and zero horizontal padding.
        calculateTrackHorizontalPosterSize(
            trackViewType = TrackViewType.FirstTrack,
            lastItemVisiblePercent = 0F,
            screenWidth = LocalConfiguration.current.screenWidthDp,
            minimalVisibleItems = 3,
            horizontalPadding = 0
        )
    }
    // If there is no horizontal poster URL, an empty string is passed instead of null.
    val image = highlightTrackEntity.images.getImageUrl(ImageType.HORIZONTAL_POSTER).orEmpty()
    TrackImageView(
        url = image,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 24.dp),
        text = highlightTrackEntity.durationStr,
        progress = highlightTrackEntity.progress,
        isPaid = highlightTrackEntity.isPaid,
        badge = highlightTrackEntity.badge,
        coins = highlightTrackEntity.coinsBadge,
        posterSize = size,
        onClick = { onClick(highlightTrackEntity) }
    )
}
