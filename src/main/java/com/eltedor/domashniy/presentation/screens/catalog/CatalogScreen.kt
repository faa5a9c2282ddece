/*
 * Shows the catalog screen by collecting view state with lifecycle awareness and rendering
 * CatalogScreenContent. One-off actions from the ViewModel become navigation calls, and user
 * events go back through obtainEvent. isAuthorized decides whether the content is enabled.
 */
package com.eltedor.domashniy.presentation.screens.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.catalog.models.CatalogScreenAction

import kotlinx.coroutines.flow.collectLatest

@Composable
fun CatalogScreen(
    isAuthorized: Boolean,
    navigationState: NavigationState,
    viewModel: CatalogViewModel,
) {
    val state by viewModel.viewStates().collectAsStateWithLifecycle()

    // The Unit key starts the collector once and does not restart it on recomposition.
    // collectLatest cancels handling of an action if a newer one arrives.
    LaunchedEffect(Unit) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                is CatalogScreenAction.NavigateToProject -> navigationState.navigateTo(
                    AppRoute.Project(projectId = action.projectId),
                )
                CatalogScreenAction.NavigateToSearch -> navigationState.navigateTo(AppRoute.Search)
            }
        }
    }

    CatalogScreenContent(
        isEnabled = isAuthorized,
        navigationState = navigationState,
        state = state,
        eventHandler = viewModel::obtainEvent
    )
}
