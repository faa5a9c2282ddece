/*
 * Declares the account operations the authorization feature needs from a backend, each as a
 * suspend call for use from coroutines. Registration, login and password calls return response
 * wrappers. Token, delete and OAuth calls return nullable models. Email checks come back already
 * mapped to a CheckEmailState.
 */
package com.eltedor.domashniy.feature.authorization.domain.repository

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.models.CheckTokenData
import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData
import com.eltedor.domashniy.feature.authorization.domain.models.OauthData
import com.eltedor.domashniy.feature.authorization.domain.models.RefreshTokenData
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailState

/**
 * Use cases sit on top of this contract, and a single implementation backs every auth call.
 */
interface AuthorizationRepository {
    /**
     * Takes password before email, unlike login, so named arguments avoid swapped values; name and
     * username default to empty, which lets callers pass only credentials.
     */
    suspend fun registration(
        password: String,
        email: String,
        name: String = "",
        username: String = "",
    ): AccountDataResponse<RegisterData>

    /**
     * Takes email first, then password.
     */
    suspend fun login(
        email: String,
        password: String,
    ): AccountDataResponse<LoginData>

    /**
     * A null result means no CheckTokenData came back; the same holds for deleteUser.
     */
    suspend fun checkToken(token: String): CheckTokenData?

    suspend fun deleteUser(token: String): DeleteData?

    suspend fun checkEmail(email: String): CheckEmailState

    /**
     * Takes only an email, while restorePassword needs the new password plus a token.
     */
    suspend fun resetPassword(email: String): AccountResponse

    suspend fun restorePassword(
        password: String,
        token: String,
    ): AccountResponse

    /**
     * Exchanges a code of the given type for OauthData, or null.
     */
    suspend fun oauthAuthorization(
        code: String,
        type: String,
    ): OauthData?

    suspend fun refreshToken(
        token: String,
        refreshToken: String,
    ): RefreshTokenData?

    suspend fun logout(): AccountResponse
}
