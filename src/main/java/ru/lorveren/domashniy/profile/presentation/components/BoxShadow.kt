/*
 * Wraps caller content in a full-width white card with large-theme rounded corners, a faint pink
 * coloured shadow and 8dp vertical inner padding, so profile sections share one framed look.
 */
package ru.lorveren.domashniy.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.coloredShadow
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme

@Composable
internal fun BoxShadow(
    modifier: Modifier = Modifier,
    context: @Composable BoxScope.() -> Unit
) {
    // Order matters here: the shadow comes first in the chain, background and clip use the same
    // shape so their corners match, and padding is last so the inset falls inside the white area.
    Box(
        modifier = modifier
            .coloredShadow(
                color = AppTheme.colors.pink100,
                alpha = 0.1f,
                borderRadius = 12.dp,
                shadowRadius = 9.dp
            )
            .fillMaxWidth()
            .background(AppTheme.colors.white, AppTheme.shapes.large)
            .clip(AppTheme.shapes.large)
            .padding(vertical = 8.dp)
    ) {
        context()
    }
}
