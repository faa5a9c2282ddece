/*
 * Drives the sign-in screen by turning view events into changes of an immutable screen state and
 * into one-off actions for navigation and opening links. Each handler swaps viewState for a copy,
 * so the email, agreement flag, continue-button state and field error stay consistent. Editing the
 * email or ticking the agreement recomputes whether Continue is enabled. Continue runs the email
 * check in the view-model scope and routes the user to password entry or registration. Validation
 * errors appear only on an explicit validate request, and never on the first one.
 */
package com.eltedor.domashniy.feature.authorization.presentation.auth

import android.util.Patterns
import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.feature.analytics_events.AuthorizationContinueClickEvent
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailState
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailStatus
import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckEmailUseCase
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.auth.models.AuthScreenState
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy_analytics.AnalyticService
import java.util.concurrent.CancellationException
import retrofit2.HttpException

class AuthViewModel(
    private val checkEmailUseCase: CheckEmailUseCase,
    private val analyticsService: AnalyticService
) : MVIBaseViewModel<AuthScreenState, AuthScreenAction, AuthScreenEvent>(AuthScreenState()) {
    /**
     * Each event goes to exactly one handler.
     */
    override fun obtainEvent(viewEvent: AuthScreenEvent) {
        when (viewEvent) {
            is AuthScreenEvent.OnAgreementPrivacyChanged -> onAgreementChanged(viewEvent.isChecked)
            is AuthScreenEvent.SocialAuthClick -> socialAuth(viewEvent.socialType)
            is AuthScreenEvent.ChangeEmail -> changeEmail(viewEvent.text)
            AuthScreenEvent.ContinueClick -> {
                // The analytics event is posted before the check starts, so it is recorded even
                // when the check fails.
                analyticsService.post(AuthorizationContinueClickEvent())
                continueButtonClick()
            }
            AuthScreenEvent.OnBackPressed -> {
                onBackPressed(action = AuthScreenAction.OnBackPressed)
            }
            AuthScreenEvent.OnAgreementClick -> openAgreement()
            AuthScreenEvent.OnUserAgreementClick -> openTermsOfUse()
            AuthScreenEvent.PrivacyPolicyClick -> openPrivacyPolicy()
            AuthScreenEvent.ValidateEmail -> validateEmail()
            AuthScreenEvent.DisableFirstStart -> disableFirstStart()
        }
    }

    private fun disableFirstStart() {
        // Once the flag is false, the next ValidateEmail event actually validates the field.
        viewState = viewState.copy(isFirstStart = false)
    }

    private fun socialAuth(socialType: String) {
    }

    /**
     * Loading is set before the suspend call, and both the success and failure paths reset it.
     */
    private fun continueButtonClick() = launchViewModelScope {
        viewState = viewState.copy(loading = true)
        // Wrap the check into a result, letting cancellation propagate
        val result: CoroutineResult<CheckEmailState> = try {
            CoroutineResult.Success(checkEmailUseCase(viewState.email))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            CoroutineResult.Failure(e)
        }
        if (result is CoroutineResult.Success) {
            val checkEmailState: CheckEmailState = result.value
            viewState = viewState.copy(loading = false)
            // A known email (SUCCESS) leads to password entry, while ERROR leads to registration
            // with the same email.
            when (checkEmailState.status) {
                CheckEmailStatus.SUCCESS -> {
                    setViewAction(AuthScreenAction.NavigateToEnterPassword(viewState.email))
                }
                CheckEmailStatus.ERROR -> {
                    setViewAction(AuthScreenAction.NavigateToRegistration(viewState.email))
                }
            }
        }
        result.exceptionOrNull()?.let { error: Throwable ->
            viewState = viewState.copy(loading = false)
            // Only an HTTP 401 navigates to registration. Any other failure, for example a 500 or
            // a network error with no HTTP code, just clears loading and emits no action.
            when ((error as? HttpException)?.code()) {
                401 -> setViewAction(AuthScreenAction.NavigateToRegistration(viewState.email))
            }
        }
    }

    private fun onAgreementChanged(isChecked: Boolean) {
        // Changing the agreement re-derives the Continue button state, so it never lags behind the
        // checkbox.
        viewState = viewState.copy(isAgreementChecked = isChecked)
        checkFields()
    }

    private fun changeEmail(text: String) {
        // Every keystroke clears any shown error and re-derives the Continue button state from the
        // new text.
        viewState = viewState.copy(email = text)
        checkFields()
    }

    private fun openAgreement() {
        // Only the string resource id is passed, and the receiver of the action resolves it to a
        // link.
        sendAction(action = AuthScreenAction.AgreementOpen(urlResId = R.string.agreement_link))
    }

    private fun openTermsOfUse() {
        setViewAction(
            action = AuthScreenAction.TermsOfUseOpen(urlResId = R.string.user_agreement_link)
        )
    }

    private fun openPrivacyPolicy() {
        setViewAction(
            action = AuthScreenAction.PrivacyPolicyOpen(urlResId = R.string.privacy_policy_link)
        )
    }

    private fun validateEmail() {
        // On first start only clear the flag, without validating
        if (viewState.isFirstStart) {
            disableFirstStart()
            return
        }
        viewState = viewState.copy(
            fieldError =
            if (isEmailValid(viewState.email)) null else R.string.email_incorrect
        )
    }

    /**
     * Continue is enabled only when the email matches and the agreement is checked. fieldError is
     * reset so errors show only after ValidateEmail.
     */
    private fun checkFields() {
        viewState = viewState.copy(
            isEnabledContinue = isEmailValid(viewState.email) && viewState.isAgreementChecked,
            fieldError = null
        )
    }

    private fun isEmailValid(email: String): Boolean {
        // matches() requires the whole string to fit the platform email pattern, so surrounding
        // spaces make it invalid.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
