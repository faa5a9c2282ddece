/*
 * Derives authorization state from the stored access and refresh token flows, and caches the
 * latest result for synchronous reads. authStateFlow sets _authState and emits it for each
 * combined pair. authState and isAuth reflect a change only after something collects that flow.
 * token skips the cache, reads storage directly and blocks the calling thread.
 */
package com.eltedor.domashniy.auth_service.impl

import com.eltedor.domashniy.auth_service.AuthorizationService
import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking

class AuthorizationServiceImpl(
    private val tokenDataStorage: UserTokenDataStorage,
    private val refreshTokenDataStorage: UserRefreshTokenDataStorage
): AuthorizationService {

    /**
     * Reads as Unauthorized until authStateFlow emits.
     */
    private var _authState: AuthorizationState = AuthorizationState.Unauthorized

    override val authStateFlow: Flow<AuthorizationState> = flow {
        // combine emits only once both sources have emitted. distinctUntilChanged keeps a repeated
        // value from recomputing the state.
        combine(
            tokenDataStorage.userTokenFlow.distinctUntilChanged(),
            refreshTokenDataStorage.userTokenFlow.distinctUntilChanged(),
        ) { token, refreshToken ->
            _authState = if (token.isNullOrBlank() || refreshToken.isNullOrBlank()) {
                AuthorizationState.Unauthorized
            } else {
                AuthorizationState.Authorized(token, refreshToken)
            }

            emit(_authState)
        }.collect()
    }

    override val authState: AuthorizationState
        get() = _authState

    override val token: String?
        @Throws(InterruptedException::class)
        get() = runBlocking { tokenDataStorage.getUserToken() }

    override fun isAuth(): Boolean {
        return when (authState) {
            is AuthorizationState.Authorized -> true
            AuthorizationState.Unauthorized -> false
        }
    }
}
