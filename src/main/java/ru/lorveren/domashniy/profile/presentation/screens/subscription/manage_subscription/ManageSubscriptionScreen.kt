/*
 * Shows the manage-subscription screen and links it to its view model through state and one-off
 * actions. It collects the UI state, turns a redirect destination into navigation, and turns back
 * actions into navigationState calls. It renders the content with the view model's event handler.
 * It also shows a confirmation dialog while the state flag asks for it.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.compose.koinViewModel
import ru.lorveren.domashniy.profile.presentation.screens.subscription.SubscriptionDestination
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.components.BeforeDisableSubscriptionDialog
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.subscription.manage_subscription.models.ManageSubscriptionScreenEvent

@Composable
fun ManageSubscriptionScreen(
    navigationState: NavigationState,
    fromUpdatePayment: Boolean,
    model: ManageSubscriptionScreenViewModel = koinViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // screen.
    val uiState by model.viewStates().collectAsStateWithLifecycle()

    // Keyed on the destination, so the effect runs again only when that value changes; the same
    // destination emitted twice does not navigate twice.
    LaunchedEffect(uiState.redirectDestination) {
        uiState.redirectDestination?.let { redirectDestination ->
            when (redirectDestination) {
                SubscriptionDestination.MoreDetailsSubscription -> {
                    navigationState.replaceCurrent(AppRoute.MoreDetailsSubscription)
                }

                // A redirect to ManageSubscription leaves navigation untouched.
                SubscriptionDestination.ManageSubscription -> {}
            }
        }
    }

    // Keyed on Unit, so collection starts once and lasts while the screen is composed;
    // collectLatest cancels unfinished handling when a newer action arrives.
    LaunchedEffect(Unit) {
        model.viewActions().collectLatest { event ->
            when (event) {
                ManageSubscriptionScreenAction.OnBack -> {
                    navigationState.onBack()
                }
            }
        }
    }

    ManageSubscriptionScreenContent(
        state = uiState,
        eventHandler = model::obtainEvent,
    )

    // The dialog is only shown while the state flag is set, so its callbacks just send events, and
    // the view model must clear the flag to close it.
    if (uiState.showQuestionToDisableDialog) {
        BeforeDisableSubscriptionDialog(
            onDismissRequest = {
                model.obtainEvent(ManageSubscriptionScreenEvent.DismissDialogDisableAutoRenewal)
            },
            onConfirmationDisable = {
                model.obtainEvent(ManageSubscriptionScreenEvent.ConfirmDisableAuthRenewalCLick)
            },
            onCancelDisable = {
                model.obtainEvent(ManageSubscriptionScreenEvent.CancelDisableAuthRenewalCLick)
            }
        )
    }
}
