/*
 * Preview that fills StoryProgressView from empty to full over ten seconds of real frame time, so
 * the bar's fill can be watched in interactive preview.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Preview(showBackground = true)
@Composable
fun StoryProgressPreview() {
    val animatedProgress = remember { mutableLongStateOf(0L) }
    LaunchedEffect(key1 = Unit) {
        // The first frame's timestamp is the zero point, and later frames subtract it, so the bar
        // starts empty whatever the clock's absolute value.
        val startFrameTime = withFrameMillis { it }
        while (animatedProgress.longValue < 10000L) {
            val frameTime = withFrameMillis { it }
            // Clamping keeps the value equal to total on the frame that crosses ten seconds, e.g.
            // 10016 becomes 10000, which also ends the loop.
            val elapsed = (frameTime - startFrameTime).coerceAtMost(10000L)
            animatedProgress.longValue = elapsed
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.darkTxt70)
            .padding(16.dp)
    ) {
        StoryProgressView(
            elapsed = animatedProgress.longValue,
            total = 10000L
        )
    }
}
