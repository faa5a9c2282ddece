/*
 * Wraps Material 3's LinearProgressIndicator in the theme's pinks. fillMaxWidth is added after the
 * caller's modifier.
 */
package com.eltedor.domashniy.presentation.screens.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

/**
 * The home screen's first-load indicator: a full-width bar running without end.
 */
@Composable
fun LinearIndeterminateProgressIndicator(modifier: Modifier = Modifier) {
    // With no progress value the bar keeps animating. pink100 runs over the paler pink10 track.
    LinearProgressIndicator(
        modifier = modifier.fillMaxWidth(),
        color = AppTheme.colors.pink100,
        trackColor = AppTheme.colors.pink10,
    )
}
