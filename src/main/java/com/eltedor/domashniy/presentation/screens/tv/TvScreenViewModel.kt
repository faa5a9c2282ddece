/*
 * Keeps the TV screen's tab selection state and turns description events into one-off actions that
 * the screen collects. If the SavedStateHandle entry "openTabTvProgram" is true, the TV program
 * tab is selected at creation. Show and dismiss events pass straight through as actions and never
 * change state.
 */
package com.eltedor.domashniy.presentation.screens.tv

import androidx.lifecycle.SavedStateHandle
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTab
import com.eltedor.domashniy.presentation.screens.tv.models.TvProjectInfo
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenAction
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenState

class TvScreenViewModel(
    savedStateHandle: SavedStateHandle,
) : MVIBaseViewModel<TvScreenState, TvScreenAction, TvScreenEvent>(TvScreenState()) {

    init {
        // If the key is absent or false, the default tabs from TvScreenState() stay as they are.
        val isOpenTabTvProgram = savedStateHandle.get<Boolean>("openTabTvProgram")
        if (isOpenTabTvProgram == true) {
            changeTab(TvScreenTab.TV_PROGRAM_TAB)
        }
    }

    override fun obtainEvent(viewEvent: TvScreenEvent) {
        when (viewEvent) {
            is TvScreenEvent.ChangeTabClick -> changeTab(viewEvent.tabData)
            TvScreenEvent.DismissDescriptionBottomSheet -> dismissDescription()
            is TvScreenEvent.ShowDescriptionBottomSheet -> showDescription(viewEvent.tvProjectInfo)
            else -> {}
        }
    }

    /**
     * The info rides inside the action and is not stored in state.
     */
    private fun showDescription(info: TvProjectInfo) {
        setViewAction(TvScreenAction.ShowDescriptionBottomSheet(info))
    }

    private fun dismissDescription() {
        setViewAction(TvScreenAction.DismissDescriptionBottomSheet)
    }

    private fun changeTab(tabData: TvScreenTab) {
        // Each tab's isSelected becomes true only when its type equals tabData. If no tab has that
        // type, every tab ends up unselected.
        val newState = viewState.copy(
            tabs = viewState.tabs.map {
                it.copy(isSelected = it.type == tabData)
            }
        )
        setViewState(newState)
    }

}
