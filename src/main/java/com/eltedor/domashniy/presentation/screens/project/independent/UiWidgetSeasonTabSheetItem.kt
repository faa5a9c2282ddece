/*
 * Describes one season tab: its id, its title, and the selected-tab state shared with the other
 * tabs, with sheet mode on by default.
 */
package com.eltedor.domashniy.presentation.screens.project.independent

import androidx.compose.runtime.MutableState

import com.eltedor.domashniy.presentation.screens.project.base.BaseWidgetSeasonTabItem

data class UiWidgetSeasonTabSheetItem(
    override val tabId: String,
    override val tabTitle: String,
    override val tabSelectedState: MutableState<String>,
    override val isSheet: Boolean = true
): BaseWidgetSeasonTabItem()
