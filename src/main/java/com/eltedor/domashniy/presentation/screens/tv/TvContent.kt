/*
 * Shows the TV screen as two top tabs, on air and program, and forwards tab clicks to the screen's
 * event handler as a change of tab type. Each tab branch reads its own view model's state for
 * rendering and, while that tab is shown, collects the view model's one-shot actions. These
 * actions become navigation through the click listener, description bottom sheet events for the
 * parent screen, or a start of the live player activity.
 */
package com.eltedor.domashniy.presentation.screens.tv

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import com.eltedor.domashniy.domashniy_compose.components.tabs.TopTabs
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTab
import com.eltedor.domashniy.domashniy_compose.models.toptabs.tvPage.TvScreenTabData
import com.eltedor.domashniy.navigation.NavigationItem
import com.eltedor.domashniy.navigation.OnClickItem
import com.eltedor.domashniy.presentation.screens.tv.live.TvIsLiveContent
import com.eltedor.domashniy.presentation.screens.tv.live.TvLiveViewModel
import com.eltedor.domashniy.presentation.screens.tv.live.models.TvLiveScreenAction
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenEvent
import com.eltedor.domashniy.presentation.screens.tv.models.tvScreen.TvScreenState
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.TvProgramContent
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.TvProgramViewModel
import com.eltedor.domashniy.presentation.screens.tv.tvprogram.models.TvProgramScreenAction
import com.eltedor.domashniy.presentation.valvoro.ValvoroTvActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Tab positions matched against the index that TopTabs passes to its content lambda, so they must
 * follow the order of state.tabs.
 */
const val TV_ON_AIR_INDEX_TAB = 0
const val TV_PROGRAM_INDEX_TAB = 1

@Composable
fun TvContent(
    state: TvScreenState,
    onClickItemListener: OnClickItem,
    isLiveViewModel: TvLiveViewModel,
    tvProgramViewModel: TvProgramViewModel,
    eventHandler: (TvScreenEvent) -> Unit,
) {
    val context = LocalContext.current

    // Both tabs use this to start the live player as its own activity rather than as a navigation
    // item.
    fun navigateToLive(context: Context) {
        context.startActivity(Intent(context, ValvoroTvActivity::class.java))
    }

    TopTabs(
        tabs = state.tabs,
        selectedTabClick = {
            eventHandler.invoke(TvScreenEvent.ChangeTabClick((it as TvScreenTabData).type))
        }) {
        when (it) {
            TV_ON_AIR_INDEX_TAB -> {
                // Subscribes only while this branch is composed, so the live view model's state
                // drives recomposition only while the on air tab is open.
                val isLiveViewState = isLiveViewModel.viewStates().collectAsState()
                val scrollState = rememberScrollState()

                // The Unit key starts collection once when the tab enters composition, and Compose
                // cancels it when the branch leaves, so actions are handled only while this tab is
                // visible.
                LaunchedEffect(Unit) {
                    isLiveViewModel.viewActions().collectLatest { action ->
                        when (action) {
                            // Asks the parent to switch tabs instead of switching locally, which
                            // keeps the selected tab in TvScreenState.
                            TvLiveScreenAction.ChangeTabToProgram -> eventHandler.invoke(
                                TvScreenEvent.ChangeTabClick(TvScreenTab.TV_PROGRAM_TAB)
                            )

                            is TvLiveScreenAction.NavigateToLivePlayer -> {
                                navigateToLive(context)
                            }

                            is TvLiveScreenAction.NavigateToProject ->
                                onClickItemListener.onItemClick(NavigationItem.NavigationProjectIdAction(action.projectId))

                            is TvLiveScreenAction.NavigateToProjectWithPC ->
                                onClickItemListener.onItemClick(
                                    NavigationItem.NavigationPlayerConfigAction(
                                        projectId = action.projectId,
                                        playerConfig = action.playerConfig
                                    )
                                )

                            is TvLiveScreenAction.ShowDescriptionBottomSheet -> eventHandler.invoke(
                                TvScreenEvent.ShowDescriptionBottomSheet(action.info)
                            )
                        }
                    }
                }

                // The function reference passes user events straight to the view model, which
                // answers through state or through the actions collected above.
                TvIsLiveContent(isLiveViewState.value, scrollState, isLiveViewModel::obtainEvent)
            }

            TV_PROGRAM_INDEX_TAB -> {
                val tvProgramViewState = tvProgramViewModel.viewStates().collectAsState()

                // Same lifecycle as the on air collector: it is cancelled when the user switches
                // tabs, so each view model's actions are consumed by one collector at a time.
                LaunchedEffect(Unit) {
                    tvProgramViewModel.viewActions().collectLatest { action ->
                        when (action) {
                            is TvProgramScreenAction.NavigateToProject ->
                                onClickItemListener.onItemClick(NavigationItem.NavigationProjectIdAction(action.projectId))

                            is TvProgramScreenAction.NavigateToProjectWithPC ->
                                onClickItemListener.onItemClick(
                                    NavigationItem.NavigationPlayerConfigAction(
                                        projectId = action.projectId,
                                        playerConfig = action.playerConfig
                                    )
                                )

                            is TvProgramScreenAction.ShowDescriptionBottomSheet -> eventHandler.invoke(
                                TvScreenEvent.ShowDescriptionBottomSheet(action.info)
                            )

                            // This lets the program tab open the live player without switching
                            // back to the on air tab first.
                            TvProgramScreenAction.NavigateToLive -> {
                                navigateToLive(context)
                            }
                        }

                    }
                }

                // Passes the current state value, so this recomposes whenever the program view
                // model publishes a new state.
                TvProgramContent(tvProgramViewState.value, tvProgramViewModel::obtainEvent)
            }
        }
    }
}
