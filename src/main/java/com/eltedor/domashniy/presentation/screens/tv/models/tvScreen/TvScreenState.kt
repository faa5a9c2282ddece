/*
 * Holds the TV screen's tab list, which defaults to two tabs: the live tab first and selected,
 * then the teleprogram tab unselected.
 */
package com.eltedor.domashniy.presentation.screens.tv.models.tvScreen

import com.eltedor.domashniy.R
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTab
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTabData

/**
 * With no arguments, exactly one tab is marked selected, and titles are string resource ids rather
 * than text.
 */
data class TvScreenState(
    val tabs: List<TvScreenTabData> = listOf(
        TvScreenTabData(
            type = TvScreenTab.TV_IS_LIVE_TAB,
            titleResId = R.string.tv_program_title_tab_name_live,
            isSelected = true,
        ),
        TvScreenTabData(
            type = TvScreenTab.TV_PROGRAM_TAB,
            titleResId = R.string.tv_program_title_tab_name_teleprogram,
            isSelected = false,
        )
    ),
)
