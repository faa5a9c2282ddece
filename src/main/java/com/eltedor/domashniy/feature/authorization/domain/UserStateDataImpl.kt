/*
 * Keeps the user's session state as read-only flows: whether a token is stored, the stored email,
 * and whether a contest is active. On creation it checks the stored token on a background scope to
 * choose Authorized or Unauthorized, and it fetches the contest status. Every auth state change
 * fetches the contest status again. clearUserData signs the user out by resetting state and wiping
 * each storage in parallel. expireToken swaps an expired JWT for a new token pair using the stored
 * refresh token.
 */
package com.eltedor.domashniy.feature.authorization.domain

import com.auth0.android.jwt.JWT
import com.eltedor.domashniy.data.repository.contest.ContestRepository
import com.eltedor.domashniy.domashniy_data_storage.StoriesSessionDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserEmailDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserIdDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage
import com.eltedor.domashniy.feature.authorization.domain.UserStateData.AuthState
import com.eltedor.domashniy.feature.authorization.domain.useCase.RefreshTokenUseCase
import com.eltedor.domashniy.kotlinutils.CoroutineResult
import com.eltedor.domashniy.kotlinutils.coroutineResult
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserStateDataImpl(
    internal val userTokenDataStorage: UserTokenDataStorage,
    internal val userRefreshTokenDataStorage: UserRefreshTokenDataStorage,
    internal val userEmailDataStorage: UserEmailDataStorage,
    private val refreshTokenUseCase: RefreshTokenUseCase,
    private val contestRepository: ContestRepository,
    internal val sessionDataStorage: StoriesSessionDataStorage,
    internal val userIdDataStorage: UserIdDataStorage,
    internal val beholderUrlDataStorage: BeholderUrlDataStorage,
) : UserStateData {

    /**
     * Runs on IO with a SupervisorJob, so one failed launch does not cancel the others; uncaught
     * exceptions are logged to Sentry rather than rethrown.
     */
    private val coroutineScope = object : CoroutineScope {
        override val coroutineContext = Dispatchers.IO + SupervisorJob() +
                CoroutineExceptionHandler { _, throwable ->
                    SentryLogcatAdapter.e(javaClass.simpleName, throwable.message, throwable)
                }
    }
    /**
     * Stays Default until the init coroutine reads the token, so early observers and isAuth see a
     * not-authorized state.
     */
    private val _authState = MutableStateFlow(AuthState.Default)

    override val authState: StateFlow<AuthState> = _authState.asStateFlow()
    override val userEmailState: StateFlow<String?> = userEmailDataStorage.userEmailState.asStateFlow()

    private val _contestIsActive = MutableStateFlow(false)
    override val contestIsActive: StateFlow<Boolean> = _contestIsActive.asStateFlow()

    init {
        coroutineScope.launch {
            val token = userTokenDataStorage.getUserToken()
            // A null, empty or whitespace-only token counts as signed out.
            if (!token.isNullOrBlank()) {
                updateAuthState(AuthState.Authorized)
            } else {
                updateAuthState(AuthState.Unauthorized)
            }
        }
        // Runs alongside the token check; updateAuthState in that coroutine starts a second load.
        loadContestStatus()
    }


    /*
    Грузим данные конкурса
     */
    private fun loadContestStatus() {
        coroutineScope.launch {
            val input = coroutineResult { contestRepository.getContestStatus() }
            // On failure the previous value stays, which is false until a load succeeds.
            if (input is CoroutineResult.Success) {
                _contestIsActive.value = input.value
            }
        }
    }

    /*
        Обновляем поле контеста
     */
    override fun updateContestActive() {
        loadContestStatus()
    }

    /**
     * Only sets the value and launches a contest reload, so it does not suspend and returns before
     * the reload ends.
     */
    override fun updateAuthState(authState: AuthState) {
        _authState.value = authState
        updateContestActive()
    }

    override suspend fun clearUserData() {
        // Waits for every job; awaitAll fails on the first exception and cancels the remaining
        // clears. updateAuthState already reloads the contest status, so updateContestActive
        // starts one more load.
        coroutineScope {
            val jobs = listOf(
                async { updateAuthState(AuthState.Unauthorized) },
                async { updateContestActive() },
                async { userTokenDataStorage.removeToken() },
                async { userRefreshTokenDataStorage.removeToken() },
                async { userEmailDataStorage.clear() },
                async { sessionDataStorage.clear() },
                async { userIdDataStorage.clearUserId() },
                async { beholderUrlDataStorage.clear() }
            )
            jobs.awaitAll()
        }
    }

    override fun isAuth(): Boolean {
        return _authState.value == AuthState.Authorized
    }

    /**
     * Returns without doing anything when there is no token or the token has not expired yet.
     */
    override suspend fun expireToken() {
        val token = userTokenDataStorage.getUserToken()
        if (token.isNullOrBlank()) return
        val jwt = JWT(token)
        // A token without an expiry date counts as expired
        val isValid = (jwt.expiresAt?.time ?: 0L) > Date().time
        if (isValid) return
        val input = coroutineResult {
            // This return leaves expireToken itself, so a missing refresh token or a null refresh
            // result ends the call without saving or logging anything.
            val refreshToken = userRefreshTokenDataStorage.getUserToken() ?: return
            refreshTokenUseCase.invoke(token, refreshToken) ?: return
        }
        if (input is CoroutineResult.Success) {
            val tokenData = input.value
            // Both tokens are replaced only on success; after a failure the old pair stays stored
            // and the exception is logged below.
            userTokenDataStorage.setUserToken(tokenData.authToken)
            userRefreshTokenDataStorage.setUserToken(tokenData.authRefreshToken)
        }
        input.exceptionOrNull()?.let {
            SentryLogcatAdapter.e(javaClass.simpleName, it.message, it)
        }
    }

}
