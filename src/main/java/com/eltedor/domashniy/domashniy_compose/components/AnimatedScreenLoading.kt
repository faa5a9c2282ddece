/*
 * Stacks a full-screen loading overlay on top of any content and fades it in or out over 1000 ms
 * whenever `visible` changes. The content is composed first in the same Box, so the overlay covers
 * it. The overlay paints the theme's white background, takes focus and consumes clicks, so the
 * screen underneath cannot be used while it shows. LoadingContent is drawn inside the overlay.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun AnimatedScreenLoading(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Composed before the overlay so it sits beneath it, and it stays in the composition even
        // while it is hidden.
        content()
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.white)
                .focusable()
                // Swallows touches without a ripple while the overlay is shown
                .composed {
                    // Inside composed, remember keeps one interaction source per modified element
                    // across recompositions.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    )
                },
            enter = fadeIn(tween(1000)),
            exit = fadeOut(tween(1000))
        ) {
            LoadingContent()
        }
    }
}
