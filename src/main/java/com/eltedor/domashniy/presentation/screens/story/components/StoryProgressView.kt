/*
 * Draws a story's playback progress as a thin, rounded white bar on a half-transparent white
 * track. It turns the elapsed and total values into a fraction from 0 to 1, and the completed flag
 * forces the bar full whatever the times say.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

private const val PREVIEW_DURATION_MILLIS = 10_000L

@Composable
fun StoryProgressView(
    elapsed: Long,
    total: Long,
    isCompleted: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors

    // A zero or negative total gives an empty bar instead of dividing by zero. Otherwise, elapsed
    // 2500 of total 10000 gives 0.25, and elapsed beyond total is capped at 1.
    val fraction = if (total > 0) {
        (elapsed.toFloat() / total).coerceIn(0f, 1f)
    } else 0f

    // The empty stop-indicator lambda draws nothing at the track's end.
    LinearProgressIndicator(
        progress = { if (isCompleted) 1f else fraction },
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp)
            .clip(RoundedCornerShape(10.dp)),
        color = colors.white,
        trackColor = colors.white.copy(alpha = 0.5f),
        strokeCap = StrokeCap.Round,
        gapSize = (-2).dp,
        drawStopIndicator = {},
    )
}

@Preview
@Composable
private fun Preview() {
    PreviewBox {
    }
}
