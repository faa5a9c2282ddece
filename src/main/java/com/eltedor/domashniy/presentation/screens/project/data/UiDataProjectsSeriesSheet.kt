/*
 * Pairs an id with a list of project series items, the same shape as UiDataProjectsSeries but with
 * a different item type.
 */
package com.eltedor.domashniy.presentation.screens.project.data

import com.eltedor.domashniy.presentation.screens.project.independent.UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem

data class UiDataProjectsSeriesSheet(
    val id: String,
    val series: List<UiWidgetProjectImageTitledSubtitledTimedHorizontalSeriesItem>
)
