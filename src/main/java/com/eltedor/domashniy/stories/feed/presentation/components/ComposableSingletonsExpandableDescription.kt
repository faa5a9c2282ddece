/*
 * Provides the "show more" icon slot for an expandable description: a 16 dp icon tinted
 * half-transparent white, with a content description for accessibility.
 */
package com.eltedor.domashniy.stories.feed.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.stories.feed.R

/**
 * The String argument is not used, so every call draws the same icon with the same description.
 */
internal val showMoreLambda: @Composable (String) -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_show_more),
        tint = AppTheme.colors.white.copy(alpha = 0.5f),
        contentDescription = "Развернуть",
        modifier = Modifier.size(16.dp)
    )
}
