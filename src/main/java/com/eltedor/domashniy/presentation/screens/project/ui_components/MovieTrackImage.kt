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
    // A lone track gets the single-poster size; otherwise the horizontal-poster size is used. Both
    // read screenWidthDp, so the poster resizes when the screen width changes.
    val size = if (isSingle) {
        calculateSingleTrackPosterSize(
            viewType = TrackViewType.FirstTrack,
            screenWidth = LocalConfiguration.current.screenWidthDp
        )
    } else {
        calculateTrackHorizontalPosterSize(
            viewType = TrackViewType.FirstTrack,
            currentTrackScale = 0F,
            screenWidth = LocalConfiguration.current.screenWidthDp,
            offset = 3,
            0
        )
    }
    // A missing horizontal poster gives an empty URL instead of null.
    val image = highlightTrackEntity.images.getImageUrl(ImageType.HORIZONTAL_POSTER).orEmpty()
    // The click hands back the whole entity, so the caller knows which track was tapped.
    TrackImageView(
        imageUrl = image,
        bottomContentModifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(top = 24.dp),
        duration = highlightTrackEntity.durationStr,
        progress = highlightTrackEntity.progress,
        isPaid = highlightTrackEntity.isPaid,
        videoBadge = highlightTrackEntity.badge,
        coinsBadge = highlightTrackEntity.coinsBadge,
        size = size,
        onClick = { onClick(highlightTrackEntity) }
    )
}
