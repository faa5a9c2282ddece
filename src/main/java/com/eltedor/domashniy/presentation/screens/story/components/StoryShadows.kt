/*
 * Provides black vertical-gradient overlays for a story screen, so white content on top stays
 * readable. The header shade is darkest at the top, and its height animates between two values.
 * The two bottom shades are darkest at the bottom. The plain bottom shade has a fixed height. The
 * news variant is darker and sets no height itself.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun StoryHeaderShadow(
    expanded: Boolean,
    modifier: Modifier,
) {

    // Changing expanded animates the height between 96dp and 136dp rather than jumping. On first
    // composition it starts at the target value.
    val shadowHeight by animateDpAsState(
        if (expanded) 136.dp else 96.dp,
    )

    Box(
        modifier = modifier
            .height(shadowHeight)
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.6f),
                        Color.Black.copy(alpha = 0.06f),
                        Color.Black.copy(alpha = 0.0f),
                    ),
                ),
            ),
    )
}

/**
 * Mirrors the header shade's stops in reverse order at a fixed 108dp, going from clear at the top
 * to 0.6 alpha at the bottom.
 */
@Composable
fun StoryBottomShadow(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(108.dp)
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.0f),
                        Color.Black.copy(alpha = 0.06f),
                        Color.Black.copy(alpha = 0.6f),
                    ),
                ),
            ),
    )
}

@Composable
fun StoryBottomNewsShadow(
    modifier: Modifier = Modifier,
) {
    // No height is set here, so the box's height comes only from the caller's modifier or the
    // parent's constraints. Its stops go up to 0.70 alpha, stronger than the other bottom shade.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.0f),
                        Color.Black.copy(alpha = 0.22f),
                        Color.Black.copy(alpha = 0.70f),
                    ),
                ),
            ),
    )
}
