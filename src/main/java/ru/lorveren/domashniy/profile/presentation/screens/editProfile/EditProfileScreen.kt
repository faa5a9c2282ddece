/*
 * Renders the edit-profile screen from the view model's state and one-shot actions. State flags
 * drive a loading overlay and three dialogs, and each dialog choice goes back through obtainEvent,
 * so a dialog closes only when the view model clears its flag. Actions are handled in a launched
 * effect that maps OnBack to navigation.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.eltedor.domashniy.navigation.NavigationState
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel
import ru.lorveren.domashniy.profile.presentation.components.DialogDeleteAccount
import ru.lorveren.domashniy.profile.presentation.components.LogoutQuestionDialog
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.components.SuccessChangePasswordDialog
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenEvent

@Composable
fun EditProfileScreen(
    navigationState: NavigationState,
    viewModel: EditProfileScreenViewModel = koinViewModel()
) {
    // Collected only while the lifecycle is at least STARTED, and each new state read through
    // state.value recomposes the screen.
    val state = viewModel.viewStates().collectAsStateWithLifecycle()

    // Keyed on Unit, so the collector starts once per entry into composition and is not restarted
    // by recomposition; collectLatest cancels handling of an action when a newer one arrives.
    LaunchedEffect(Unit) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                EditProfileScreenAction.OnBack -> navigationState.onBack()
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        EditProfileScreenContent(eventHandler = viewModel::obtainEvent)
        // Placed after the content inside the Box, so the loading overlay draws on top of it while
        // isLoading is true.
        AnimatedVisibility(
            visible = state.value.isLoading,
            enter = fadeIn(),
            exit = fadeOut(),
            content = EditProfileScreenLambdas.loadingContent,
        )
    }

    // Dismiss, cancel and confirm each send a distinct event, so the view model can tell them
    // apart.
    if (state.value.showLogoutAccountDialog) {
        LogoutQuestionDialog(
            onDismissRequest = { viewModel.obtainEvent(EditProfileScreenEvent.LogoutDismissDialog) },
            onCancel = { viewModel.obtainEvent(EditProfileScreenEvent.LogoutCancelClick) },
            onConfirmClick = { viewModel.obtainEvent(EditProfileScreenEvent.LogoutConfirmationClick) }
        )
    }

    if (state.value.showDeleteAccountDialog) {
        DialogDeleteAccount(
            dismiss = { viewModel.obtainEvent(EditProfileScreenEvent.DismissDeleteAccountDialog) },
            cancelClick = { viewModel.obtainEvent(EditProfileScreenEvent.CancelDeleteAccountFromDialogClick) },
            deleteClick = { viewModel.obtainEvent(EditProfileScreenEvent.DeleteAccountConfirmClick) }
        )
    }

    // Shows the email held in the current state.
    if (state.value.showSuccessChangePasswordDialog) {
            SuccessChangePasswordDialog(
                email = state.value.email,
                onDismissRequest = { viewModel.obtainEvent(EditProfileScreenEvent.DismissSuccessChangePasswordDialog) }
            )
    }
}
