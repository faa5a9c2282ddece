/*
 * Draws a value string followed by a DomIcon in one row, centered vertically, with a single color
 * applied to both, and adds a preview with a sample value.
 */
package ru.lorveren.domashniy.profile.presentation.screens.contest.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import ru.lorveren.domashniy.profile.presentation.components.DomIcon

@Composable
fun PromoValueView(value: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The same color goes into the text style and into DomIcon, so the number and icon always
        // match.
        Text(
            text = value,
            style = size16(AppTheme.typography.semiBold, color)
        )
        // HSpacer(5) keeps a fixed gap between the value and the icon.
        HSpacer(5)
        DomIcon(color)
    }
}

@Preview
@Composable
private fun Preview() {
    PromoValueView(value = "340,8", color = AppTheme.colors.pink70)
}
