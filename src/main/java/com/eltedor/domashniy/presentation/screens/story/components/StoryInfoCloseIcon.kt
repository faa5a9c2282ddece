/*
 * Draws the close icon as a white-tinted drawable; with a null contentDescription, accessibility
 * services treat it as decorative.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun StoryInfoCloseIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_close),
        contentDescription = null,
        tint = AppTheme.colors.white
    )
}
