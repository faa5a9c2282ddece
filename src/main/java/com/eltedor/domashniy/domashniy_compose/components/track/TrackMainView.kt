/*
 * Draws a track card: a poster from TrackImageView on top, then a row holding the title,
 * description, optional expiry text and a more-options icon. The whole card is clipped to the
 * theme's large shape and calls onTrackClick when tapped, while the icon has its own handler for
 * onMoreMenuClick. The card's width is capped at the poster width, so the text never spreads wider
 * than the image.
 */
package com.eltedor.domashniy.domashniy_compose.components.track

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.data.common.PosterSize
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size12
import com.eltedor.domashniy.domashniy_compose.theme.size14

@Composable
fun TrackMainView(
    imageUrl: String,
    modifier: Modifier = Modifier,
    badge: String?,
    progress: Float? = null,
    isActive: Boolean,
    genre: String?,
    year: String?,
    title: String,
    description: String,
    posterSize: PosterSize,
    humanActiveTo: String,
    onMoreMenuClick: () -> Unit,
    onTrackClick: () -> Unit,

    ) {
    // Clip is applied before rippleClickable so the ripple stays inside the rounded shape instead
    // of filling a plain rectangle.
    Column(
        modifier = modifier
            .widthIn(max = posterSize.width.dp)
            .clip(AppTheme.shapes.large)
            .rippleClickable(onTrackClick),
        verticalArrangement = Arrangement.spacedBy(8.dp),

        ) {
        // Arguments are handed on under other names: isActive becomes isPaid, genre becomes text
        // and year becomes coins. onTrackClick also goes to the image, so the poster and the card
        // run the same callback.
        TrackImageView(
            url = imageUrl,
            badge = badge,
            progress = progress,
            isPaid = isActive,
            text = genre,
            coins = year,
            posterSize = posterSize,
            onClick = onTrackClick
        )

        Row(Modifier.Companion.fillMaxWidth()) {
            // weight(1F) gives this column whatever width the 20dp icon leaves, so long text is
            // cut short instead of pushing the icon out.
            Column(
                modifier = Modifier.Companion
                    .padding(start = 8.dp)
                    .weight(1F),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis, maxLines = 2,
                    style = size14(AppTheme.typography.semiBold, AppTheme.colors.darkTxt100)
                )
                Text(
                    text = description,
                    modifier = Modifier.Companion,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = size14(AppTheme.typography.medium, AppTheme.colors.darkTxt80)
                )
                // An empty string hides the expiry line completely, so spacedBy adds no extra 8dp
                // gap under the description.
                if (humanActiveTo.isNotEmpty()){

                    Text(
                        text = humanActiveTo,
                        overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = size12(AppTheme.typography.medium, AppTheme.colors.error)
                    )
                }
            }
            // Taps on the icon go to its own clickable, which calls onMoreMenuClick.
            Icon(
                imageVector = Icons.Rounded.MoreVert,
                contentDescription = null,
                Modifier
                    .size(20.dp)
                    .rippleClickable { onMoreMenuClick() },
                AppTheme.colors.darkTxt80
            )
        }
    }
}
