/*
 * Drives the edit-profile screen by turning UI events into analytics posts, dialog-visibility
 * flags and three suspend operations: password reset, logout and account deletion. All screen data
 * lives in one immutable state that changes only through copies passed to updateState. The email
 * shown comes from the user email flow, which is collected for the whole life of the view model.
 * Logout and deletion share one sequence: block with loading, call the use case, and on success
 * clear four local stores at once, notify the SDK helper and navigate back; on failure, unblock
 * and store the error.
 */
package ru.lorveren.domashniy.profile.presentation.screens.editProfile

import androidx.lifecycle.viewModelScope

import com.eltedor.domashniy.beholder.LocalBeholder
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData
import com.eltedor.domashniy.feature.authorization.domain.useCase.DeleteAccountUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.LogoutUseCase
import com.eltedor.domashniy.feature.authorization.domain.useCase.ResetPasswordUseCase
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileDeleteAccountCancelClickEvent
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileDeleteAccountClickEvent
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileDeleteAccountConfirmClickEvent
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileLogoutCancelClickEvent
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileLogoutClickEvent
import com.eltedor.domashniy_analytics.events.profile.editprofile.EditProfileLogoutConfirmClickEvent

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import ru.lorveren.domashniy.profile.domain.usecase.favorite.FavoriteEventBus
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenAction
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenEvent
import ru.lorveren.domashniy.profile.presentation.screens.editProfile.models.EditProfileScreenState

/**
 * The starting state is a default EditProfileScreenState, so every dialog flag and the loading
 * flag begin at their constructor defaults until events or the email flow change them.
 */
class EditProfileScreenViewModel(
    private val userStateData: UserStateData,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val localBeholder: LocalBeholder,
    private val beholderUrlDataStorage: BeholderUrlDataStorage,
    private val analyticService: AnalyticService,
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val helper: SdkIntegrationHelper,
    private val favoriteEventBus: FavoriteEventBus,
) : MVIBaseViewModel<EditProfileScreenState, EditProfileScreenAction, EditProfileScreenEvent>(
    EditProfileScreenState()
) {

    init {
        // The flow is collected in viewModelScope, so updates stop only when the view model is
        // cleared. A null email is stored as an empty string, so the state field never holds null.
        viewModelScope.launch {
            userStateData.userEmailState.collect { email ->
                updateState {
                    it.copy(email = email.orEmpty())
                }
            }
        }
    }

    /**
     * Each analytics post happens before the matching state change. Confirm events hide their
     * dialog first and only then start the operation, so the dialog is gone before the loading
     * flag is raised.
     */
    override fun obtainEvent(viewEvent: EditProfileScreenEvent) {
        when (viewEvent) {
            EditProfileScreenEvent.OnBackClick -> {
                onBackPressed(action = EditProfileScreenAction.OnBack)
            }

            EditProfileScreenEvent.DeleteAccountClick -> {
                analyticService.post(event = EditProfileDeleteAccountClickEvent())
                handleDeleteClick(isVisible = true)
            }

            EditProfileScreenEvent.DeleteAccountConfirmClick -> {
                analyticService.post(event = EditProfileDeleteAccountConfirmClickEvent())
                handleDeleteClick(isVisible = false)
                deleteAccount()
            }

            EditProfileScreenEvent.CancelDeleteAccountFromDialogClick -> {
                analyticService.post(event = EditProfileDeleteAccountCancelClickEvent())
                handleDeleteClick(isVisible = false)
            }

            // No analytics event and no loading flag go with this branch; the only visible result
            // is the success dialog or an error.
            EditProfileScreenEvent.ChangePasswordClick -> {
                resetPassword()
            }

            EditProfileScreenEvent.LogoutClick -> {
                analyticService.post(event = EditProfileLogoutClickEvent())
                handleLogoutClick(isVisible = true)
            }

            // A dismiss closes the same dialog as a cancel but posts no analytics event, so cancel
            // counts include only explicit cancel clicks.
            EditProfileScreenEvent.LogoutDismissDialog -> {
                handleLogoutClick(isVisible = false)
            }

            EditProfileScreenEvent.LogoutCancelClick -> {
                analyticService.post(event = EditProfileLogoutCancelClickEvent())
                handleLogoutClick(isVisible = false)
            }

            EditProfileScreenEvent.LogoutConfirmationClick -> {
                analyticService.post(event = EditProfileLogoutConfirmClickEvent())
                handleLogoutClick(isVisible = false)
                logout()
            }

            // A delete dialog dismissal likewise closes it without the cancel analytics event.
            EditProfileScreenEvent.DismissDeleteAccountDialog -> {
                handleDeleteClick(isVisible = false)
            }

            EditProfileScreenEvent.DismissSuccessChangePasswordDialog -> updateState {
                it.copy(showSuccessChangePasswordDialog = false)
            }
        }
    }

    /**
     * One helper both shows and hides the delete dialog; the caller picks the direction, for
     * example true on DeleteAccountClick and false on confirm, cancel or dismiss.
     */
    private fun handleDeleteClick(isVisible: Boolean) {
        updateState {
            it.copy(showDeleteAccountDialog = isVisible)
        }
    }

    /**
     * The logout dialog flag is driven the same way, with true only from LogoutClick.
     */
    private fun handleLogoutClick(isVisible: Boolean) {
        updateState {
            it.copy(showLogoutAccountDialog = isVisible)
        }
    }

    /**
     * The email is read once, synchronously, from the flow's current value. When it is null,
     * nothing is launched and the state is left unchanged, so the click has no visible effect.
     */
    private fun resetPassword() {
        val email = userStateData.userEmailState.value
        if (email != null) {
            viewModelScope.launch {
                // Cancellation propagates; any other error becomes a failure result
                val result: CoroutineResult<AccountResponse> = try {
                    CoroutineResult.Success(resetPasswordUseCase(email))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    CoroutineResult.Failure(e)
                }
                // A failed reset skips the success dialog and puts the error into the state.
                if (result is CoroutineResult.Success) {
                    updateState {
                        it.copy(showSuccessChangePasswordDialog = true)
                    }
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    updateState {
                        it.copy(error = error)
                    }
                }
            }
        }
    }

    private fun logout() {
        // Loading is raised before launch so the screen is blocked even before the coroutine first
        // runs.
        loading(isBlock = true)
        viewModelScope.launch {
            // Cancellation propagates; any other error becomes a failure result
            val result: CoroutineResult<AccountResponse> = try {
                CoroutineResult.Success(logoutUseCase())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                CoroutineResult.Failure(e)
            }
            if (result is CoroutineResult.Success) {
                // Loading is lowered before cleanup begins, so the screen is already unblocked
                // while local data is being cleared.
                loading(isBlock = false)
                // The four clears run concurrently as child coroutines. The SDK notification and
                // the back navigation wait until all four have finished.
                awaitAll(
                    async { userStateData.clearUserData() },
                    async { favoriteEventBus.clear() },
                    async { localBeholder.beholder().clearLocalStorageEvents() },
                    async { beholderUrlDataStorage.clear() }
                )
                helper.onHostLogout()
                // Navigation happens only after the local data is cleared, so the previous screen
                // never starts while user data is still partly present.
                onBackPressed(EditProfileScreenAction.OnBack)
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                loading(isBlock = false)
                updateState {
                    it.copy(error = error)
                }
            }
        }
    }

    private fun deleteAccount() {
        loading(isBlock = true)
        viewModelScope.launch {
            // Cancellation propagates; any other error, including a missing token, becomes a failure result
            val result: CoroutineResult<DeleteData?> = try {
                // The result type allows a null DeleteData, and a null still counts as Success,
                // which runs the full cleanup path.
                CoroutineResult.Success(deleteAccountUseCase(userTokenDataStorage.getUserToken()!!))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                CoroutineResult.Failure(e)
            }
            // On success the sequence is the same as in logout: unblock, clear the four stores
            // concurrently, notify the helper, then navigate back.
            if (result is CoroutineResult.Success) {
                loading(isBlock = false)
                awaitAll(
                    async { userStateData.clearUserData() },
                    async { favoriteEventBus.clear() },
                    async { localBeholder.beholder().clearLocalStorageEvents() },
                    async { beholderUrlDataStorage.clear() }
                )
                helper.onHostLogout()
                onBackPressed(EditProfileScreenAction.OnBack)
            }
            // Only the failure path puts the error into the state. Loading is lowered here too, so
            // every outcome that is not cancellation ends with isLoading set to false.
            val error = result.exceptionOrNull()
            if (error != null) {
                loading(isBlock = false)
                updateState {
                    it.copy(error = error)
                }
            }
        }
    }

    /**
     * Maps the flag straight to isLoading. Logout and deletion call it with true before launching
     * and with false in each result branch.
     */
    private fun loading(isBlock: Boolean) {
        updateState {
            it.copy(isLoading = isBlock)
        }
    }
}
