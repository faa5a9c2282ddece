package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

/**
 * Fills all available space with the shared loading indicator over a translucent white layer and a
 * faint one-dp dark border. As an AnimatedVisibilityScope extension, it can be called only where
 * that scope is the receiver.
 */
@Composable
fun AnimatedVisibilityScope.StoryLoadingContent() {
    LoadingContent(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.white.copy(alpha = 0.4f))
            .border(
                width = 1.dp,
                color = AppTheme.colors.black.copy(alpha = 0.05f)
            )
    )
}
