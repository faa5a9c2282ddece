/*
 * Connects the digest detail view model to rendering and navigation. View state is collected as
 * Compose state and passed to the content. User events go back through obtainEvent, and one-off
 * actions from the view model become navigation calls.
 */
package com.eltedor.domashniy.presentation.screens.digests.digestDetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.digests.digestDetail.models.DigestDetailScreenAction
import kotlinx.coroutines.flow.collectLatest

@Composable
fun DigestDetailScreen(
    navigationState: NavigationState,
    viewModel: DigestDetailViewModel
) {
    val viewState by viewModel.viewStates().collectAsState()

    // The null key never changes, so collection starts once when the screen enters composition and
    // is not restarted on recomposition. collectLatest cancels any unfinished handling of an
    // earlier action when a new one arrives.
    LaunchedEffect(null) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                is DigestDetailScreenAction.NavigateToProject -> {
                    navigationState.navigateTo(AppRoute.Project(action.id))
                }
                DigestDetailScreenAction.OnBack -> {
                    navigationState.onBack()
                }
            }
        }
    }

    // remember keyed on the view model gives the content the same handler reference across
    // recompositions, replacing it only if the view model changes.
    DigestsDetailContent(
        state = viewState,
        eventHandler = remember(viewModel) { viewModel::obtainEvent }
    )
}
