/*
 * Bundles one list of base horizontal image items with titles, subtitles and times under an id
 * string.
 */
package com.eltedor.domashniy.presentation.screens.project.data

import com.eltedor.domashniy.presentation.common.base.BaseWidgetImageTitledSubtitledTimedHorizontalItem

data class UiDataProjectsSeries(
    val id: String,
    val series: List<BaseWidgetImageTitledSubtitledTimedHorizontalItem>
)
