/*
 * Defines screen events: a tab change that carries the chosen tab, and opening or dismissing the
 * description bottom sheet.
 */
package com.eltedor.domashniy.presentation.screens.tv.models.tvScreen

import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTab
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

sealed interface TvScreenEvent {
    /**
     * Carries only the tab type, not its title or selection flag.
     */
    data class ChangeTabClick(val tabData: TvScreenTab): TvScreenEvent
    data class ShowDescriptionBottomSheet(val tvProjectInfo: TvProjectInfo): TvScreenEvent
    object DismissDescriptionBottomSheet: TvScreenEvent
}
