/*
 * Defines a season tab whose click handler stores the clicked season id in tabSelectedSheetState
 * and does not touch tabSelectedState itself.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.runtime.MutableState
import com.eltedor.domashniy.presentation.screens.project.base.BaseWidgetSeasonTabItem

data class UiWidgetProjectSeasonTabItem(
    override val tabId: String,
    override val tabTitle: String,
    override val tabSelectedState: MutableState<String>,
    val tabSelectedSheetState: MutableState<String>,
    override val isSheet: Boolean = false
) : BaseWidgetSeasonTabItem() {
    /**
     * The stored id comes from the caller, not from tabId.
     */
    override fun onTabClick(seasonId: String) {
        tabSelectedSheetState.value = seasonId
    }

}
