/*
 * Defines two actions: one opens a description bottom sheet with a project's info, the other
 * dismisses it.
 */
package com.eltedor.domashniy.presentation.screens.tv.models.tvScreen

import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo

sealed interface TvScreenAction {
    data class ShowDescriptionBottomSheet(val info: TvProjectInfo): TvScreenAction
    object DismissDescriptionBottomSheet: TvScreenAction
}
