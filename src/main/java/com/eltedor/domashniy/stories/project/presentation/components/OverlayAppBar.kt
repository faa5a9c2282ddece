/*
 * Draws a white top bar with a circular back icon, the project name, and the season and episode
 * numbers pushed to the far end. The row adds status bar padding so its content stays clear of the
 * system bar. The back icon is the only clickable element, and it calls onBack.
 */
package com.eltedor.domashniy.stories.project.presentation.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ctc.media.sdk.projects.ui.EpisodeInfo
import com.eltedor.domashniy.domashniy_compose.R
import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size14
import com.eltedor.domashniy.domashniy_compose.theme.size16

/**
 * A null info does not hide the trailing Text; it stays in the row with empty content.
 */
@Composable
fun OverlayAppBar(
    info: EpisodeInfo?,
    projectName: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // clip comes before rippleClickable so the ripple is drawn inside the circle; with a null
        // contentDescription the icon has no accessibility label.
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = null,
            modifier = Modifier
                .clip(CircleShape)
                .rippleClickable(onBack),
            tint = AppTheme.colors.white,
        )
        // Keeps an 8 dp gap between the back icon and the title.
        HSpacer(8)
        Text(
            text = projectName,
            color = AppTheme.colors.white,
            style = AppTheme.typography.semiBold.size16(),
        )
        // FillSpacer takes the leftover width, which pushes the episode text to the trailing edge.
        FillSpacer()
        // Season and episode, e.g. "1 - 3"; empty when no episode info is available
        Text(
            text = buildAnnotatedString {
                // The numbers go in without padding, so season 10, episode 2 gives "10 - 2".
                if (info != null) {
                    append(info.seasonNumber.toString())
                    append(" - ")
                    append(info.episodeNumber.toString())
                }
            },
            color = AppTheme.colors.white,
            style = AppTheme.typography.semiBold.size14(),
        )
    }
}

@Composable
@Suppress("UnusedPrivateMember")
@Preview
private fun Preview() {
    // The remembered empty lambda makes back a no-op in the preview.
    OverlayAppBar(
        EpisodeInfo(1, 3),
        "Alex Sample",
        remember { {} },
    )
}
