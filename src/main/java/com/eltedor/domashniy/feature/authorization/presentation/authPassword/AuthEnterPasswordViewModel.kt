/*
 * Runs the password step of sign-in. The screen sends events to obtainEvent, which either replaces
 * viewState with a changed copy or emits a one-off action for navigation. The email comes from the
 * route at construction, and the password is validated on every keystroke. A sign-in click runs
 * the login use case in the view model scope. On success, the tokens, user id and email are saved
 * concurrently, then the auth state is set to authorized and the profile screen is requested;
 * failures become either a password-field error or a general error.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword

import com.eltedor.domashiny.feature.authorization.R
import com.eltedor.domashniy.data.dto.StatusResponse
import com.eltedor.domashniy.domashniy_compose.base.MVIBaseViewModel
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.analytics_events.AuthorizationSignInClickEvent
import com.eltedor.domashniy.feature.analytics_events.AuthorizationSuccessSignInClickEvent
import com.eltedor.domashniy.feature.authorization.domain.UserStateData
import com.eltedor.domashniy.feature.authorization.domain.useCase.LoginUseCase
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenAction
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenEvent
import com.eltedor.domashniy.feature.authorization.presentation.authPassword.models.AuthEnterPasswordScreenState
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.stories.sdk.SdkIntegrationHelper
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.MindboxEventTracker
import com.eltedor.domashniy_analytics.userIdFromJwt
import com.eltedor.domashniy.kotlinutils.coroutineResult
import com.eltedor.domashniy.kotlinutils.onFailure
import com.eltedor.domashniy.kotlinutils.onSuccess

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import retrofit2.HttpException

class AuthEnterPasswordViewModel(
    route: AppRoute.AuthEnterPassword,
    private val loginUseCase: LoginUseCase,
    private val authorizationStateData: UserStateData,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val userIdDataStorage: UserIdDataStorage,
    private val userRefreshTokenDataStorage: UserRefreshTokenDataStorage,
    private val userEmailDataStorage: UserEmailDataStorage,
    private val analyticService: AnalyticService,
    private val mindboxEventTracker: MindboxEventTracker,
    private val helper: SdkIntegrationHelper
) : MVIBaseViewModel<
        AuthEnterPasswordScreenState,
        AuthEnterPasswordScreenAction,
        AuthEnterPasswordScreenEvent>(
    initialState = AuthEnterPasswordScreenState()
) {
    /**
     * The email is fixed for this screen's lifetime: it is sent with the login request, saved on
     * success and passed on to password recovery.
     */
    init {
        viewState = viewState.copy(
            email = route.email
        )
    }

    override fun obtainEvent(viewEvent: AuthEnterPasswordScreenEvent) {
        when (viewEvent) {
            is AuthEnterPasswordScreenEvent.ChangePassword -> {
                changePassword(viewEvent.text)
            }

            AuthEnterPasswordScreenEvent.OnBackPressedClick -> {
                onBackPressed(
                    action = AuthEnterPasswordScreenAction.OnBackPressed
                )
            }

            AuthEnterPasswordScreenEvent.RecoveryPasswordClick -> {
                navigateToRecoveryPassword()
            }

            AuthEnterPasswordScreenEvent.SignInClick -> {
                // The click event is posted before signIn, so it is recorded even when the request
                // later fails.
                analyticService.post(
                    event = AuthorizationSignInClickEvent()
                )
                signIn()
            }
        }
    }

    private fun signIn() {
        // loading is set before the coroutine starts and cleared first thing in both the success
        // and failure branches, whatever the status turns out to be.
        viewState = viewState.copy(loading = true)
        launchViewModelScope {
            coroutineResult {
                // email and password are read from viewState when the coroutine runs, so the most
                // recently typed password is sent.
                loginUseCase.invoke(
                    email = viewState.email,
                    password = viewState.password
                )
            }.onSuccess { loginResponse ->
                val result = loginResponse
                viewState = viewState.copy(loading = false)
                when (result.status) {
                    StatusResponse.Success -> {
                        analyticService.post(
                            event = AuthorizationSuccessSignInClickEvent()
                        )
                        // If data is null on a Success status, nothing is saved and no navigation
                        // action is sent; loading has already been cleared.
                        result.data?.let { data ->
                            // Параллельное сохранение данных
                            listOf(
                                async { userTokenDataStorage.setUserToken(data.authToken) },
                                async { userRefreshTokenDataStorage.setUserToken(data.authRefreshToken) },
                                async { userIdDataStorage.setUserId(data.userId) },
                                async { userEmailDataStorage.saveEmail(viewState.email) }
                            ).awaitAll()

                            // This runs only after awaitAll returns, so the authorized state is
                            // published once all four values are stored; if any save throws,
                            // awaitAll rethrows and this line and the navigation are not reached.
                            authorizationStateData.updateAuthState(UserStateData.AuthState.Authorized)
                            // The tracker is called only when userIdFromJwt yields a non-null id
                            // from the access token; otherwise this step is skipped and login
                            // continues.
                            userIdFromJwt(data.authToken)?.let { mindboxId ->
                                mindboxEventTracker.trackAuthorization(
                                    customerId = mindboxId,
                                    email = viewState.email
                                )
                            }
                            helper.onHostLogin()
                            // Navigation is the last step, after storage, the auth state and the
                            // SDK login hook.
                            setViewAction(AuthEnterPasswordScreenAction.NavigateToProfile)
                        }
                    }

                    StatusResponse.Error -> {
                        // The server message is shown under the password field and stays until the
                        // next ChangePassword event sets it back to null.
                        viewState = viewState.copy(passwordErrorResponse = result.message)
                    }

                    // These statuses only clear loading; no error text is set and the user stays
                    // on the screen.
                    StatusResponse.Unknown,
                    StatusResponse.NoInternetConnection,
                    StatusResponse.AuthError,
                    StatusResponse.RefreshTokenError,
                    StatusResponse.NotFound -> {
                        //Do nothing
                    }
                }
            }.onFailure { error ->
                viewState = viewState.copy(loading = false)
                when (error) {
                    is HttpException -> {
                        // Example: a 401 response puts its message under the password field, while
                        // a 500 goes to the general error; a null message becomes an empty string.
                        viewState = if (error.code() == 401) {
                            viewState.copy(passwordErrorResponse = error.message ?: "")
                        } else {
                            viewState.copy(error = error.message ?: "")
                        }
                    }

                    else -> {
                        viewState = viewState.copy(error = error.message ?: "")
                    }
                }

            }
        }
    }

    /**
     * Only the length is checked: a 7-character password fails, an 8-character one passes.
     */
    private fun checkFieldPassword(text: String): Boolean =
        text.length >= 8

    private fun navigateToRecoveryPassword() {
        // Passes the current email along so the recovery screen can start from it.
        setViewAction(
            action = AuthEnterPasswordScreenAction.NavigateToRestorePassword(
                viewState.email
            )
        )
    }

    private fun changePassword(text: String) {
        // Example: typing "abcdefg" sets the length error id and disables the button, and one more
        // character clears the id and enables it. Every edit also drops any earlier server error.
        viewState = viewState.copy(
            password = text,
            passwordErrorId = when(checkFieldPassword(text)) {
                true -> null
                false -> R.string.length_password_error
            },
            passwordErrorResponse = null,
            enabledButton = checkFieldPassword(text)
        )
    }
}
