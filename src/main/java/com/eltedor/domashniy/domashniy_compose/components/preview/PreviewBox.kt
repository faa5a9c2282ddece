/*
 * Draws preview content inside a Box that fills all available space on the theme's white
 * background. The content runs in BoxScope, so it can use align and other Box modifiers.
 */
package com.eltedor.domashniy.domashniy_compose.components.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun PreviewBox(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {

    // The caller's modifier comes first, so fillMaxSize and the white background are added after
    // anything passed in.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.white)
    ) {
        content()
    }

}
