/*
 * Draws a clickable poster of a fixed size for a track, layered with optional overlays: an image,
 * or a flat loading-colored fill when the URL is blank; a top-end row of badges; a bottom progress
 * bar; and a bottom-end text label. The outer Box only carries the caller's modifier. The inner
 * Box takes its width and height from posterSize and clips, borders and makes clickable just that
 * area. The two previews compute a poster size from the current screen width and render the same
 * sample data.
 */
package com.eltedor.domashniy.domashniy_compose.components.track

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeViewPaid
import com.eltedor.domashniy.domashniy_compose.components.coinsBadge.CoinBadge
import com.eltedor.domashniy.domashniy_compose.extensions.isPhoneDevice
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.models.trackView.TrackViewType
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.utils.calculateSingleTrackPosterSize
import com.eltedor.domashniy.domashniy_compose.utils.calculateTrackHorizontalPosterSize

/**
 * Each overlay is skipped when its argument is null or blank. Progress is also skipped when it is
 * exactly 0f. When isPaid is true, the paid badge replaces the text badge.
 */
@Composable
fun TrackImageView(
    url: String,
    modifier: Modifier = Modifier,
    text: String?,
    progress: Float?,
    isPaid: Boolean,
    badge: String?,
    coins: String?,
    posterSize: PosterSize,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // PosterView
        Box(
            modifier = Modifier
                .size(width = posterSize.width.dp, height = posterSize.height.dp)
                .clip(AppTheme.shapes.large)
                .border(1.dp, AppTheme.colors.darkTxt100.copy(alpha = 0.05f), AppTheme.shapes.large)
                .rippleClickable(onClick),
            contentAlignment = Alignment.TopStart
        ) {
            // Whitespace-only URLs count as blank here, so no image load is started for them. The
            // previews pass an empty URL and therefore show this placeholder.
            if (url.isBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = AppTheme.colors.loading,
                        )
                )
            } else {
                // Crop fills the fixed poster box and cuts off whatever overflows when the image's
                // aspect ratio differs from the poster's.
                Image(
                    painter = rememberAsyncImagePainter(url),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // Shared dp value for the badge gap, the label's horizontal inner padding and the
            // label's end inset on non-phone devices.
            val spacing = 6
            // Badges that don't fit on one line wrap to the next, with a 2dp gap between lines.
            // They stay pushed to the right edge.
            FlowRow(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(space = 2.dp, alignment = Alignment.CenterVertically),
                horizontalArrangement = Arrangement.spacedBy(space = spacing.dp, alignment = Alignment.End)
            ) {
                // With isPaid true, a non-blank badge is ignored. In the previews, "Новинка" is
                // therefore not drawn.
                if (isPaid) {
                    BadgeViewPaid()
                } else if (!badge.isNullOrBlank()) {
                    BadgeView(text = badge)
                }
                // Coins are independent of the paid or text badge and can appear next to either.
                if (!coins.isNullOrBlank()) {
                    CoinBadge(coins)
                }
            }
            // A progress of 0f hides the bar entirely instead of showing an empty track. The
            // preview's 0.5f draws a half-filled bar across the full poster width.
            if(progress != null && progress != 0f) {
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.BottomCenter),
                    color = AppTheme.colors.pink100,
                    trackColor = AppTheme.colors.loading,
                    strokeCap = StrokeCap.Round,
                )
            }
            if(!text.isNullOrBlank()) {
                // The first padding positions the label: 9dp end on phones or 6dp otherwise, and
                // 9dp up from the bottom edge where the bar sits. The background is drawn before
                // the second padding, so the pill has 6dp of space on each side and 5dp below the
                // text.
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = if(isPhoneDevice()) 9.dp else spacing.dp, bottom = 9.dp)
                        .background(AppTheme.colors.bgForPopUp, AppTheme.shapes.small)
                        .padding(start = spacing.dp, end = spacing.dp, bottom = 5.dp),
                    style = size12(AppTheme.typography.medium, AppTheme.colors.lightTxt100)
                )
            }
        }
    }
}

/**
 * Phone preview, sized with the single-track poster calculation for the current screen width.
 */
@ComponentPreviews
@Composable
private fun TrackImageViewPreview() {
    // Held in state only to feed the 0.5f value. Nothing changes it.
    val progress = remember { mutableFloatStateOf(0.5f) }
    val deviceConfiguration = LocalConfiguration.current
    val posterSize = calculateSingleTrackPosterSize(TrackViewType.FirstTrack, deviceConfiguration.screenWidthDp)

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TrackImageView(
            url = "",
            modifier = Modifier.padding(horizontal = 16.dp).padding(top = 24.dp),
            text = "40:10",
            progress = progress.value,
            isPaid = true,
            badge = "Новинка",
            coins = null,
            posterSize = posterSize,
            onClick = remember {{}}
        )
    }
}

/**
 * Tablet preview, sized with the horizontal-list poster calculation using fixed arguments plus the
 * screen width.
 */
@PreviewsTablet
@Composable
private fun TrackImageViewPreviewTablet() {
    val progress = remember { mutableFloatStateOf(0.5f) }
    val deviceConfiguration = LocalConfiguration.current
    val posterSize = calculateTrackHorizontalPosterSize(TrackViewType.FirstTrack, 0f, deviceConfiguration.screenWidthDp, 3, 0)

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TrackImageView(
            url = "",
            modifier = Modifier.padding(16.dp),
            text = "40:10",
            progress = progress.value,
            isPaid = true,
            badge = "Новинка",
            coins = null,
            posterSize = posterSize,
            onClick = remember {{}}
        )
    }
}
