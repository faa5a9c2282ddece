/*
 * Shows the reset-password screen from the view model's state and carries out the view model's
 * one-off actions as navigation. User events go back through obtainEvent.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState

import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordAction
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState

import kotlinx.coroutines.flow.collectLatest

@Composable
fun ResetPasswordScreen(
    navigationState: NavigationState,
    viewModel: ResetPasswordViewModel
) {
    // Collected as Compose state, so the content recomposes whenever the view model publishes a
    // new state.
    val state = viewModel.viewStates().collectAsState()

    // The Unit key starts collection once when the screen enters composition. Recomposition does
    // not restart it.
    LaunchedEffect(Unit) {
        viewModel.viewActions().collectLatest { action ->

            when (action) {
                ResetPasswordAction.NavigateToProfile -> {
                    navigationState.popBackTo(AppRoute.Authorization, true)
                }

                ResetPasswordAction.OnBackPressed -> {
                    navigationState.onBack()
                }
            }
        }
    }

    ResetPasswordContent(
        state = state.value,
        eventHandler = viewModel::obtainEvent
    )
}
