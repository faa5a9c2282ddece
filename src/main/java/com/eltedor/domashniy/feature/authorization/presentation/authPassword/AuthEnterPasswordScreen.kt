/*
 * Renders the password step of authorization from a view model's state flow and turns its one-off
 * actions into navigation calls. The state chooses between a loading placeholder and the form
 * content. User events go back to the view model through obtainEvent.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenAction.NavigateToProfile
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenAction.NavigateToRestorePassword
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenAction.OnBackPressed
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState

import kotlinx.coroutines.flow.collectLatest

@Composable
fun AuthEnterPasswordScreen(
    navigationState: NavigationState,
    viewModel: AuthEnterPasswordViewModel,
) {
    val state by viewModel.viewStates().collectAsState()

    // Keyed on Unit, so the collector starts once when the screen enters composition and stops
    // when it leaves. collectLatest cancels handling of an earlier action if a newer one arrives.
    LaunchedEffect(Unit) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                OnBackPressed -> navigationState.popBackTo(route = AppRoute.Authorization)
                // Differs from OnBackPressed only by the extra true argument to popBackTo.
                NavigateToProfile -> navigationState.popBackTo(AppRoute.Authorization, true)
                is NavigateToRestorePassword -> navigationState.navigateTo(
                    route = AppRoute.ResetPassword(
                        email = action.email
                    )
                )
            }
        }
    }

    if (state.loading) {
        LoadingContent()
    } else {
        // Keyed on viewModel, so the content gets the same function reference across
        // recompositions.
        val onEvent = remember(viewModel) { viewModel::obtainEvent }

        AuthEnterPasswordContent(
            state = state, 
            eventHandler = onEvent
        )
    }
}
