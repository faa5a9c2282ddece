/*
 * Shows the new-videos screen. It renders NewVideosScreenContent from the view model's state and
 * sends user events to obtainEvent. It also turns one-off actions from the view model into
 * navigation calls on navigationState.
 */
package com.eltedor.domashniy.presentation.screens.newVideos

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.presentation.screens.newVideos.models.NewVideosScreenAction
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NewVideosScreen(
    navigationState: NavigationState,
    viewModel: NewVideosScreenViewModel = koinViewModel(),
) {
    val viewState = viewModel.viewStates().collectAsState()
    // The constant key starts this collector once, when the screen enters composition, and keeps
    // it until the screen leaves. collectLatest cancels handling of an action if a newer one
    // arrives first.
    LaunchedEffect(key1 = null) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                is NewVideosScreenAction.NavigateToProject -> {
                    navigationState.navigateTo(
                        AppRoute.Project(
                            projectId = action.projectId,
                            trackId = action.trackId,
                        )
                    )
                }

                NewVideosScreenAction.OnBack -> {
                    navigationState.onBack()
                }
            }
        }
    }
    NewVideosScreenContent(state = viewState.value, eventHandler = viewModel::obtainEvent)
}
