/*
 * Draws one header row for a story: a circular poster, then a column holding the title and an
 * optional age label, then optional volume and close icon buttons. The caller owns all state, so
 * clicks are only passed on through onVolumeClick and onCloseClick. isVolumeOn only chooses which
 * volume icon is drawn. The row's children are centered vertically, so the 56 dp poster and the
 * icon buttons line up with the text column.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18

@Composable
fun StoryInfoHeaderView(
    isVolumeAvailable: Boolean,
    showVolumeButton: Boolean,
    showCloseButton: Boolean,
    poster: String,
    title: String,
    minAge: String,
    isVolumeOn: Boolean,
    imageLoader: ImageLoader,
    onVolumeClick: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster URL is loaded through the caller's ImageLoader and center-cropped, then
        // clipped to a 56 dp circle, so images that are not square still fill it.
        AsyncImage(
            model = poster,
            contentDescription = null,
            imageLoader = imageLoader,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
        )

        HSpacer(16)

        // weight(1f) gives the text column only the width left after the poster, spacers and
        // buttons, so a long title is ellipsized to one line instead of pushing the buttons out of
        // the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = AppTheme.colors.white,
                style = AppTheme.typography.semiBold.size18(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // This 4 dp gap is added even when the age label is hidden, so a title with no age
            // still has space below it.
            VSpacer(4)

            // A blank or whitespace-only age, such as "" or "  ", produces no Text and so no empty
            // line.
            if (minAge.isNotBlank()) {
                Text(
                    text = minAge,
                    color = AppTheme.colors.white,
                    style = AppTheme.typography.semiBold.size16(),
                )
            }
        }

        HSpacer(16)

        // The volume button needs both flags to be true; if either is false it is left out and the
        // close button moves up next to the spacer.
        if (isVolumeAvailable && showVolumeButton) {
            IconButton(onClick = onVolumeClick) {
                Icon(
                    painter = painterResource(
                        id = if (isVolumeOn) {
                            R.drawable.ic_volume_on
                        } else {
                            R.drawable.ic_volume_off
                        }
                    ),
                    contentDescription = null,
                    tint = AppTheme.colors.white,
                )
            }
        }

        if (showCloseButton) {
            // This gap is inside the branch, so it only appears when the close button is shown.
            HSpacer(4)

            IconButton(onClick = onCloseClick) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = AppTheme.colors.white,
                )
            }
        }
    }
}
