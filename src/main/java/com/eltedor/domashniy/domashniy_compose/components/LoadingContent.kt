/*
 * Renders a loading spinner. LoadingContent centers a LoaderView inside a Box that fills its
 * parent by default, and LoaderView draws a round-capped circular progress indicator in the
 * theme's pink.
 */
package com.eltedor.domashniy.domashniy_compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun LoadingContent(
    modifier: Modifier = Modifier.fillMaxSize()
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        LoaderView()
    }
}

@Composable
fun LoaderView(
    size: Dp = 50.dp,
    color: Color = AppTheme.colors.pink100,
    strokeWidth: Dp = 4.dp,
    modifier: Modifier = Modifier
) {
    CircularProgressIndicator(
        color = color,
        strokeWidth = strokeWidth,
        strokeCap = StrokeCap.Round,
        modifier = modifier.size(size)
    )
}

@Composable
@Preview
private fun PreviewContent() {
    // Uses the default modifier, so the preview shows the spinner centered in the full area.
    LoadingContent()
}
