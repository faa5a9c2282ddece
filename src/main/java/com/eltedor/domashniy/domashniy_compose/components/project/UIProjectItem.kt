/*
 * Draws a clickable project card: a poster loaded asynchronously through the supplied Coil image
 * loader, with status and coin badges laid over its top-right corner, and an optional title of up
 * to two lines below. The poster box and the column are both as wide as posterSize, so the card is
 * exactly as wide as its poster. The preview puts two paid cards side by side, one with a title
 * and one without.
 */
package com.eltedor.domashniy.domashniy_compose.components.project

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.SubcomposeAsyncImage
import com.eltedor.domashniy.data.common.PosterImageUi
import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.data.dto.image.ImageType
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeView
import com.eltedor.domashniy.domashniy_compose.components.badge.BadgeViewPaid
import com.eltedor.domashniy.domashniy_compose.components.badge.StoriesBadgeView
import com.eltedor.domashniy.domashniy_compose.components.coinsBadge.CoinBadge
import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewRow
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.utils.calculateHorizontalScrollPosterSize

/**
 * The card's appearance depends only on its parameters, and its only output is onClick; badge
 * choice and title visibility are decided fresh from the flags on every recomposition.
 */
@Composable
fun UIProjectView(
    modifier: Modifier = Modifier,
    title: String,
    posterSize: PosterSize,
    ui: PosterImageUi?,
    badgeText: String?,
    coinsText: String?,
    isPaid: Boolean,
    isStories: Boolean = false,
    imageLoader: ImageLoader,
    onClick: () -> Unit,
) {
    // Clip comes before rippleClickable in the chain, so anything that modifier draws stays inside
    // the large shape rather than spilling past the rounded corners.
    Column(
        modifier = modifier
            .width(posterSize.width.dp)
            .clip(AppTheme.shapes.large)
            .rippleClickable(onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The box is clipped again so the cropped image gets the same rounded corners as the whole
        // card; the badge row overrides the TopStart default with its own TopEnd alignment.
        Box(
            modifier = Modifier
                .size(posterSize.width.dp, posterSize.height.dp)
                .clip(AppTheme.shapes.large),
            contentAlignment = Alignment.TopStart
        ) {
            // A null ui gives a null model, and the loading and error slots use the same
            // placeholder drawable, so the card shows that placeholder whenever no image arrives.
            val imageUrl = ui?.imageUrl

            SubcomposeAsyncImage(
                modifier = Modifier.fillMaxSize(),
                model = imageUrl,
                contentDescription = title,
                imageLoader = imageLoader,
                contentScale = ContentScale.Crop,
                loading = {
                    Image(
                        painter = painterResource(R.drawable.placeholder_track),
                        contentDescription = title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                },
                success = { image ->
                    Image(
                        painter = image.painter,
                        contentDescription = title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                },
                error = {
                    Image(
                        painter = painterResource(R.drawable.placeholder_track),
                        contentDescription = title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            )

            // Badge
            FlowRow(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    6.dp,
                    Alignment.End
                ),
                verticalArrangement = Arrangement.spacedBy(
                    2.dp,
                    Alignment.CenterVertically
                )
            ) {
                // At most one status badge appears: paid takes precedence over stories, and
                // stories over the plain badge. For example, isPaid = true with isStories = true
                // shows only the paid badge.
                if (isPaid)
                    BadgeViewPaid()
                else if (isStories) {
                    // This branch needs badgeText to be non-null when isStories is true and isPaid
                    // is false, because !! throws on null; blank text is still passed through.
                    StoriesBadgeView(text = badgeText!!)
                } else {
                    // A plain badge needs real text: null, "" or "   " shows no plain badge.
                    if (!badgeText.isNullOrBlank()) {
                        BadgeView(text = badgeText)
                    }
                }

                if (!coinsText.isNullOrBlank()) {
                    CoinBadge(coinsText)
                }
            }
        }

        // With a blank title, no Text is composed at all, so the card is only as tall as the
        // poster.
        if (title.isNotBlank()) {
            Text(
                title,
                modifier = Modifier.padding(
                    start = 8.dp,
                    top = 4.dp,
                    end = 8.dp
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = size14(
                    AppTheme.typography.semiBold,
                    AppTheme.colors.darkTxt100,
                ),
            )
        }
    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFF0E1116
)
@Composable
fun PreviewUiProject() {
    // Both preview cards share one size, computed for a vertical poster.
    val size = calculateHorizontalScrollPosterSize(ImageType.VERTICAL_POSTER)
    val context = LocalContext.current

    PreviewRow {
        // Because isPaid is true, the empty badgeText is never read; this card shows the paid
        // badge, the "x1.5" coin badge and a title.
        UIProjectView(
            title = "Какое то название",
            posterSize = size,
            ui = null,
            badgeText = "",
            coinsText = "x1.5",
            isPaid = true,
            imageLoader = ImageLoader(context),
            onClick = remember { {} },
        )
        // This card is the same as the first except for its blank title, showing the poster-only
        // layout.
        UIProjectView(
            title = "",
            posterSize = size,
            ui = null,
            badgeText = "",
            coinsText = "x1.5",
            isPaid = true,
            imageLoader = ImageLoader(context),
            onClick = remember { {} },
        )
    }
}
