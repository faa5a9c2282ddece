/*
 * Draws one season tab as a rounded pill whose colours swap with the item's selection flag, and
 * hands the whole item back to the caller on tap. The preview shows a selected and an unselected
 * tab side by side.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem

@Composable
fun SeasonTabItemView(
    item: ProjectSeasonsTabItem,
    onClick: (ProjectSeasonsTabItem) -> Unit
) {
    // Selected tabs get the filled pink background; unselected ones get the light fill and, in
    // exchange, a thin pink outline.
    val backgroundColor = if (item.isSelected) AppTheme.colors.pink100 else AppTheme.colors.lightTxt100
    // The clip comes before the click handler, so the click handler and everything after it are
    // confined to the rounded shape. The padding comes last, so the whole padded pill responds to
    // taps.
    Box(
        modifier = Modifier
            .background(backgroundColor, AppTheme.shapes.large)
            .modifyIf(!item.isSelected) {
                // Only unselected tabs are outlined, which keeps the light pill visible against
                // its surroundings.
                then(Modifier.border(1.dp, AppTheme.colors.pink20, AppTheme.shapes.large))
            }
            .clip(AppTheme.shapes.large)
            .rippleClickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // The text colour is the inverse of the background, keeping contrast in both states.
        val textColor = if (item.isSelected) AppTheme.colors.lightTxt100 else AppTheme.colors.pink100
        Text(
            text = item.title,
            style = size16(typography = AppTheme.typography.semiBold, color = textColor)
        )
    }
}

/**
 * Preview only, so both tabs get empty click handlers.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun SeasonTabPrev() {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        SeasonTabItemView(
            item = ProjectSeasonsTabItem(
                "1 сезон",
                "",
                true
            )
        ) { }
        SeasonTabItemView(
            item = ProjectSeasonsTabItem(
                "2 сезон",
                "",
                false
            )
        ) { }
    }
}
