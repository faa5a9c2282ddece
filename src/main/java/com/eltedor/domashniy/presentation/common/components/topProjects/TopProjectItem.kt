/*
 * Renders one entry of a top-projects list as a 213dp-high row: an optional local drawable beside
 * a 150dp-wide poster loaded asynchronously from the item's first image, with status badges
 * overlaid in the poster's top-right corner. The caller supplies the drawable and a click callback
 * that receives the whole item; only the poster responds to taps.
 */
package com.eltedor.domashniy.presentation.common.components.topProjects

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domain.models.topProject.WidgetTopProjectItem
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeViewPaid
import com.eltedor.domashniy.domashniy_compose.components.coinsBadge.CoinBadge
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun TopProjectItemContent(
    item: WidgetTopProjectItem,
    @DrawableRes imageRes: Int?,
    onClickItem: (WidgetTopProjectItem) -> Unit
) {
    // Both children use fillMaxHeight, so the fixed height here sets the height of the side
    // drawable and the poster alike.
    Row(
        modifier = Modifier.height(213.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With a null imageRes nothing is drawn, and the poster moves to the row's start edge.
        if (imageRes != null) Image(
            modifier = Modifier
                .fillMaxHeight()
                .width(50.dp),
            painter = painterResource(imageRes),
            contentDescription = ""
        )
        Box(
            modifier = Modifier
                .width(150.dp),
        ) {
            // Only the first image is shown; any further entries in images are ignored.
            val image = item.images.firstOrNull()
            // A missing poster leaves the painter without a model instead of failing
            val painter = rememberAsyncImagePainter(image?.imageUrl)
            // clip runs before border, background and rippleClickable, so all three follow the
            // large shape, and the ripple stays inside the rounded poster.
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(AppTheme.shapes.large)
                    .border(
                        1.dp,
                        AppTheme.colors.darkTxt100.copy(alpha = 0.05f),
                        AppTheme.shapes.large
                    )
                    .background(AppTheme.colors.bgForPopUp)
                    .rippleClickable { onClickItem(item) }
            )
            // Badges are laid out right-aligned and wrap to a new line, 2dp apart, when they
            // exceed the 134dp left inside the 8dp padding of the 150dp box.
            FlowRow(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 6.dp,
                    alignment = Alignment.End
                ),
                verticalArrangement = Arrangement.spacedBy(
                    space = 2.dp,
                    alignment = Alignment.CenterVertically
                )
            ) {
                // A paid item hides its text badge: the preview's isPaid = true with badge "HIT"
                // shows the paid badge and not "HIT".
                if (item.isPaid) {
                    BadgeViewPaid()
                } else if (!item.badge.isNullOrBlank()) {
                    BadgeView(text = item.badge)
                }
                // The coin badge is checked separately, so it can appear next to either badge or
                // on its own.
                if (!item.coinsBadge.isNullOrBlank()) {
                    CoinBadge(value = item.coinsBadge)
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewTopProjectItem() {
    // The empty images list runs the no-poster path, so the preview shows the paid badge and the
    // "x1.5" coin badge.
    TopProjectItemContent(
        item = WidgetTopProjectItem(
            projectId = "",
            images = emptyList(),
            badge = "HIT",
            isPaid = true,
            coinsBadge = "x1.5"
        ),
        imageRes = R.drawable.ic_top_project_1,
        onClickItem = {}
    )
}
