/*
 * Shows a 48 dp white circular progress spinner centered in the space it is given. It fades in and
 * out as isVisible changes. It has no state of its own: the caller switches it on and off with
 * isVisible.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun StoryLoadingView(
    isVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    // fillMaxSize is chained onto the caller's modifier, so the animated area always tries to span
    // its parent, whatever modifier is passed in.
    AnimatedVisibility(
        modifier = modifier.fillMaxSize(),
        visible = isVisible,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The inner Box also fills the area so that Alignment.Center puts the spinner in the
        // middle of the whole region, not in a box sized to the spinner.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = AppTheme.colors.white
            )
        }
    }
}
