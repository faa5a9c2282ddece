/*
 * Drives a registration screen in MVI style. Screen events arrive through obtainEvent and replace
 * the immutable state with copies, while one-shot actions such as navigating back go out through
 * viewAction. The email comes from the navigation route. The password is checked on every change,
 * and that check also enables the submit button. Submitting calls the registration use case in the
 * view-model scope. On success it stores the credentials in parallel, marks the user authorized,
 * notifies the trackers and returns to the profile. Server errors and thrown failures clear
 * loading and put a message into state.
 */
package com.eltedor.domashniy.feature.authorization.presentation.registration

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.analytics_events.AuthorizationSignUpClickEvent
import com.eltedor.domashniy.feature.analytics_events.AuthorizationSuccessSignUpClickEvent
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData
import com.eltedor.domashniy.feature.authorization.domain.useCase.RegistrationUseCase
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.registration.models.RegistrationScreenState
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.userIdFromJwt
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class RegistrationViewModel(
    route: AppRoute.Registration,
    private val authorizationStateData: UserStateData,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val userIdDataStorage: UserIdDataStorage,
    private val userRefreshTokenDataStorage: UserRefreshTokenDataStorage,
    private val registrationUseCase: RegistrationUseCase,
    private val userEmailDataStorage: UserEmailDataStorage,
    private val analyticService: AnalyticService,
    private val mindboxEventTracker: MindboxEventTracker,
    private val helper: SdkIntegrationHelper,
) : MVIBaseViewModel<RegistrationScreenState, RegistrationScreenAction, RegistrationScreenEvent>(
    initialState = RegistrationScreenState(password = "", email = ""),
) {

    /**
     * Replaces the empty email of the initial state with the route's email, so the use case later
     * sends the address the user arrived with.
     */
    init {
        viewState = viewState.copy(
            email = route.email
        )
    }

    override fun obtainEvent(viewEvent: RegistrationScreenEvent) {
        when (viewEvent) {
            is RegistrationScreenEvent.OnBackPressedClick -> onBackPressed(action = RegistrationScreenAction.OnBackPressed)
            is RegistrationScreenEvent.PasswordChanged -> changedPassword(text = viewEvent.text)
            is RegistrationScreenEvent.CreateAccountButtonClick -> {
                // The sign-up click is posted before registerUser launches, so every attempt is
                // recorded, including attempts that later fail.
                analyticService.post(AuthorizationSignUpClickEvent())
                registerUser()
            }
        }
    }

    private fun backToProfile() {
        viewAction = RegistrationScreenAction.BackToProfile
    }

    private fun registerUser() {
        launchViewModelScope {
            // Loading is switched on before the call, and the Success, Error and failure branches
            // below each set it back to false.
            viewState = viewState.copy(loading = true)
            // Cancellation is propagated; any other failure is captured in the result
            val result: CoroutineResult<AccountDataResponse<RegisterData>> = try {
                CoroutineResult.Success(
                    registrationUseCase(
                        email = viewState.email,
                        password = viewState.password
                    )
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                CoroutineResult.Failure(e)
            }
            if (result is CoroutineResult.Success) {
                result.value.let {
                    when (it.status) {
                        StatusResponse.Success -> {
                            analyticService.post(AuthorizationSuccessSignUpClickEvent())

                            // A success status without a user object only clears loading and
                            // returns. Nothing is stored, no error is shown and the user stays on
                            // this screen.
                            val response = it.data?.user ?: run {
                                viewState = viewState.copy(loading = false)
                                return@launchViewModelScope
                            }
                            // The four writes run concurrently as children of the launched
                            // coroutine.
                            val tasks = listOf(
                                async { userTokenDataStorage.setUserToken(token = response.authToken) },
                                async { userRefreshTokenDataStorage.setUserToken(token = response.refreshToken) },
                                async { userIdDataStorage.setUserId(userId = response.id) },
                                async { userEmailDataStorage.saveEmail(email = viewState.email) }
                            )
                            // Waiting for all writes before switching the auth state means
                            // anything reacting to Authorized finds the token, refresh token, id
                            // and email already stored.
                            tasks.awaitAll()
                            authorizationStateData.updateAuthState(authState = UserStateData.AuthState.Authorized)
                            // The customer id for the tracker is read from the auth token itself,
                            // not taken from response.id. When it yields null, the tracking call
                            // is skipped but login still completes.
                            val userId = userIdFromJwt(token = response.authToken)
                            if (userId != null) {
                                mindboxEventTracker.trackAuthorization(
                                    customerId = userId,
                                    email = viewState.email
                                )
                            }
                            helper.onHostLogin()
                            viewState = viewState.copy(loading = false)
                            // Navigation back to the profile is emitted only after the stored
                            // data, auth state and loading flag are all updated.
                            backToProfile()
                        }

                        // A server-reported error keeps the user on this screen with its message.
                        StatusResponse.Error -> {
                            // When the Error status comes with a null message, error is set to
                            // null.
                            viewState = viewState.copy(error = it.message)
                            viewState = viewState.copy(loading = false)
                        }

                        else -> {}
                    }
                }
            }
            // exceptionOrNull is non-null only for a Failure, which holds whatever the use case
            // threw. A null exception message is shown as an empty string.
            result.exceptionOrNull()?.let {
                viewState = viewState.copy(loading = false)
                viewState = viewState.copy(error = it.message ?: "")
            }
        }
    }

    private fun changedPassword(text: String) {
        // Every keystroke re-validates the whole text. For example, "abc1234" (7 chars) disables
        // the button and sets the length error resource, while "abc12345" (8 chars) enables it
        // with fieldErrorResId null.
        val isValid = isValidPassword(password = text)
        val passwordRes =
            if (!isValid) R.string.length_password_error else null
        // Clearing error here removes any earlier server or exception message as soon as the user
        // edits the password.
        viewState =
            viewState.copy(
                password = text,
                isEnabledButton = isValid,
                fieldErrorResId = passwordRes,
                error = null
            )
    }

    private fun isValidPassword(password: String): Boolean {
        return password.length >= PASSWORD_MIN_LENGTH
    }

    private companion object {
        /**
         * Compared against String.length, so the count is in UTF-16 chars, not visible characters.
         */
        const val PASSWORD_MIN_LENGTH = 8
    }
}
