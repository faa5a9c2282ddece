/*
 * Sends a password reset for the email taken from the route as soon as the view model is created.
 * The outcome is published as state for the screen. Screen events become one-off actions, either
 * going back or moving on to the profile, which the screen turns into navigation.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword

import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.useCase.ResetPasswordUseCase
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordAction
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordEvent
import com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models.ResetPasswordState
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job

class ResetPasswordViewModel(
    route: AppRoute.ResetPassword,
    private val resetPasswordUseCase: ResetPasswordUseCase,
) : MVIBaseViewModel<ResetPasswordState, ResetPasswordAction, ResetPasswordEvent>(
    ResetPasswordState(
        email = ""
    )
) {

    init {
        // This must run before resetPassword(), which reads the email from viewState. The initial
        // state holds an empty email, so swapping the two calls would send an empty one.
        viewState = viewState.copy(email = route.email)
        resetPassword()
    }

    override fun obtainEvent(viewEvent: ResetPasswordEvent) {
        when (viewEvent) {
            ResetPasswordEvent.OnBackPressed -> onBackPressed(ResetPasswordAction.OnBackPressed)
            ResetPasswordEvent.GoodBtnClick -> navigateToProfile()
        }
    }

    /**
     * The init block ignores the returned Job, so this request is never cancelled from inside this
     * class.
     */
    private fun resetPassword(): Job = launchViewModelScope {
        // Cancellation is rethrown; any other failure is shown as an error message
        val result: CoroutineResult<AccountResponse> = try {
            CoroutineResult.Success(resetPasswordUseCase.invoke(viewState.email))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
        // A successful response is not stored; only a failure or the server's error status changes
        // state. errorMessage becomes null when the exception has no message.
        result.exceptionOrNull()?.let {
            viewState = viewState.copy(errorMessage = it.message)
        }
        (result as? CoroutineResult.Success)?.value?.takeIf { it.status == StatusResponse.Error }?.let {
            viewState = viewState.copy(errorMessage = it.message)
        }
    }

    private fun navigateToProfile() {
        // This only emits the action. The screen's action collector does the actual pop back to
        // Authorization.
        setViewAction(ResetPasswordAction.NavigateToProfile)
    }
}
