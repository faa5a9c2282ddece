/*
 * Lays preview content out in a row that fills the available space, with children 16 dp apart and
 * aligned to the top. The content runs in RowScope, so it can use weight and other Row modifiers.
 */
package com.eltedor.domashniy.domashniy_compose.components.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
fun PreviewRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {

    Row(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(AppTheme.colors.white),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {

        content()
    }
}
