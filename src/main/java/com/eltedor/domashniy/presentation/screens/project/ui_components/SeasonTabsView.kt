/*
 * Places one SeasonTabItemView per tab in a horizontally scrolling lazy row, and gives each the
 * same onTabChanged callback.
 */
package com.eltedor.domashniy.presentation.screens.project.ui_components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.presentation.screens.project.models.seaons.ProjectSeasonsTabItem

/**
 * The season tabs in one scrollable row; a tap hands the tapped tab back.
 */
@Composable
fun SeasonTabsView(
    tabs: List<ProjectSeasonsTabItem>,
    onTabChanged: (ProjectSeasonsTabItem) -> Unit
) {
    // The 16 dp content padding keeps the first and last tabs off the edges at rest, while
    // scrolled tabs still pass under that padding. Tabs sit 8 dp apart.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        contentPadding = PaddingValues(horizontal = 16.dp),
    ) {
        items(tabs) { tab ->
            SeasonTabItemView(item = tab, onClick = onTabChanged)
        }
    }
}
