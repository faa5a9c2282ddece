/*
 * Shows the authorization start screen and turns the view model's one-off actions into navigation.
 * State from viewStates() is collected as Compose state and chooses between a loading placeholder
 * and AuthContent, while user events go back to the model through obtainEvent. A coroutine tied to
 * the composition collects viewActions() and maps each action to a NavigationState call.
 */
package com.eltedor.domashniy.feature.authorization.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.components.LoadingContent
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenAction
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel

@Composable
internal fun AuthScreen(
    isEnabled: Boolean,
    navigationState: NavigationState,
    model: AuthViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val viewState by model.viewStates().collectAsState()

    // Keyed on navigationState, model and context, so the lambda is rebuilt only when one of them
    // changes.
    val effect = remember<suspend CoroutineScope.() -> Unit>(navigationState, model, context) {
        {
            // collectLatest cancels handling of an action still in progress when a newer one
            // arrives.
            model.viewActions().collectLatest { action ->
                when (action) {
                    is AuthScreenAction.NavigateToEnterPassword -> {
                        navigationState.navigateTo(AppRoute.AuthEnterPassword(email = action.email))
                    }
                    is AuthScreenAction.NavigateToRegistration -> {
                        navigationState.navigateTo(AppRoute.Registration(email = action.email))
                    }
                    AuthScreenAction.OnBackPressed -> {
                        navigationState.onBack()
                    }
                    is AuthScreenAction.PrivacyPolicyOpen -> {
                        val title = context.getString(R.string.auth_privacy_policy_title)
                        // The link comes from the string resource id carried by the action, and
                        // the title from a fixed resource.
                        val url = context.getString(action.urlResId)
                        navigationState.navigateTo(AppRoute.WebView(link = url, title = title))
                    }
                    is AuthScreenAction.TermsOfUseOpen -> {
                        val title = context.getString(R.string.auth_user_agreement_title)
                        val url = context.getString(action.urlResId)
                        navigationState.navigateTo(AppRoute.WebView(link = url, title = title))
                    }
                    is AuthScreenAction.AgreementOpen -> {
                        val title = context.getString(R.string.auth_agreement_title)
                        val url = context.getString(action.urlResId)
                        navigationState.navigateTo(AppRoute.WebView(link = url, title = title))
                    }
                }
            }
        }
    }

    // context is the only key here and effect is the block, so collection restarts only when the
    // context changes.
    LaunchedEffect(context, effect)

    // While loading, only the placeholder is shown, but the effect above keeps collecting actions.
    if (viewState.loading) {
        LoadingContent()
    } else {
        // Remembering the method reference keeps the same handler across recompositions.
        val onEvent = remember(model) { model::obtainEvent }

        AuthContent(
            isWide = isEnabled,
            state = viewState,
            eventHandler = onEvent,
        )
    }
}
