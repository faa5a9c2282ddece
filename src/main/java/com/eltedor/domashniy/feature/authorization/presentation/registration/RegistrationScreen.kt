/*
 * Hosts the registration UI: it renders RegistrationContent from the view model's state stream,
 * passes user events back through obtainEvent, and turns one-off view actions into navigation
 * calls.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.eltedor.domashniy.domashniy_compose.components.AnimatedScreenLoading
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenAction
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.flow.collectLatest

@Composable
fun RegistrationScreen(
    navigationState: NavigationState,
    viewModel: RegistrationViewModel
) {
    val state by viewModel.viewStates().collectAsState()

    // Keyed on Unit, so the action collector starts once when the screen enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        viewModel.viewActions().collectLatest {
            when (it) {
                RegistrationScreenAction.BackToProfile -> {
                    // Because inclusive is true, the Authorization route is removed along with
                    // everything above it.
                    navigationState.popBackTo(AppRoute.Authorization, inclusive = true)
                }

                RegistrationScreenAction.OnBackPressed -> {
                    navigationState.onBack()
                }
            }
        }
    }

    AnimatedScreenLoading(
        visible = state.loading
    ) {
        RegistrationContent(
            state = state,
            eventHandler = viewModel::obtainEvent,
        )
    }
}
