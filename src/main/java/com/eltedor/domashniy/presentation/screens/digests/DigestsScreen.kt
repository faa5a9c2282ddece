/*
 * Shows the digest list and turns one-off view-model actions into navigation. State from
 * viewStates feeds DigestsContent, UI events go back through obtainEvent, and actions from
 * viewActions are handled in an effect that calls navigationState.
 */
package com.eltedor.domashniy.presentation.screens.digests

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState

import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.digests.models.DigestsScreenAction

import kotlinx.coroutines.flow.collectLatest

@Composable
fun DigestsScreen(
    viewModel: DigestsViewModel,
    navigationState: NavigationState
) {
    val state by viewModel.viewStates().collectAsState()
    // The constant key starts this collector once when the screen enters composition, and
    // recompositions do not restart it.
    LaunchedEffect(null) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                DigestsScreenAction.OnBackPressed -> {
                    navigationState.onBack()
                }
                is DigestsScreenAction.OpenCollectionDetailScreen -> {
                    navigationState.navigateTo(AppRoute.DigestDetail(action.id))
                }
            }
        }
    }
    // Keyed on viewModel, so DigestsContent gets the same handler instance on each recomposition.
    val onEvent = remember(viewModel) { viewModel::obtainEvent }
    DigestsContent(
        state = state,
        eventHandler = onEvent
    )
}
