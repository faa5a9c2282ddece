/*
 * Implements the authorization repository by forwarding each call to one of four data sources and
 * converting network payloads into domain models with the matching mapper. Registration and login
 * rebuild the response envelope so status, code, message and debug data survive while only the
 * payload is mapped. OAuth, token check and user deletion return null whenever their data source
 * returns null. Logout and the password calls pass the data source result through unchanged. Token
 * refresh is the only method with a side effect: it writes the returned tokens into the two token
 * storages before mapping.
 */
package com.eltedor.domashniy.feature.authorization.data.repository

import com.eltedor.domashniy.domashniy_data_storage.UserRefreshTokenDataStorage
import com.eltedor.domashniy.domashniy_data_storage.UserTokenDataStorage
import com.eltedor.domashniy.feature.authorization.data.mappers.CheckTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.DeleteMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.LoginMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.OauthMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RefreshTokenMapper
import com.eltedor.domashniy.feature.authorization.data.mappers.RegisterMapper
import com.eltedor.domashniy.feature.authorization.data.remote.request.RegisterRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AccountDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AuthorizationDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.PasswordDataSource
import com.eltedor.domashniy.feature.authorization.domain.dataSource.RegistrationDataSource
import com.eltedor.domashniy.feature.authorization.domain.models.CheckTokenData
import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData
import com.eltedor.domashniy.feature.authorization.domain.models.OauthData
import com.eltedor.domashniy.feature.authorization.domain.models.RefreshTokenData
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailState

/**
 * Holds no state beyond its injected dependencies, so every call goes to a data source and nothing
 * is cached between calls.
 */
class AuthorizationRepositoryImpl(
    private val registrationDataSource: RegistrationDataSource,
    private val authorizationDataSource: AuthorizationDataSource,
    private val passwordDataSource: PasswordDataSource,
    private val accountDataSource: AccountDataSource,
    private val registerMapper: RegisterMapper,
    private val loginMapper: LoginMapper,
    private val oauthMapper: OauthMapper,
    private val checkTokenMapper: CheckTokenMapper,
    private val deleteMapper: DeleteMapper,
    private val refreshTokenMapper: RefreshTokenMapper,
    private val userTokenDataStorage: UserTokenDataStorage,
    private val userRefreshTokenDataStorage: UserRefreshTokenDataStorage
) : AuthorizationRepository {

    override suspend fun registration(
        password: String,
        email: String,
        name: String,
        username: String
    ): AccountDataResponse<RegisterData> {
        val item = registrationDataSource.registration(
            RegisterRequest(
                password = password,
                email = email,
                name = name.ifEmpty { email },
                username = username.ifEmpty { email }
            )
        )
        // The payload is mapped only when present, so a failed registration still returns its
        // status, code, message and debug data with data left null.
        return AccountDataResponse(
            status = item.status,
            data = item.data?.let { registerMapper.map(it) },
            statusCode = item.statusCode,
            message = item.message,
            debugData = item.debugData
        )
    }

    /**
     * Follows the same envelope-copying pattern as registration, mapping data with the login
     * mapper only when it is non-null.
     */
    override suspend fun login(email: String, password: String): AccountDataResponse<LoginData> {
        val item = authorizationDataSource.login(
            email = email,
            password = password,
        )
        return AccountDataResponse(
            status = item.status,
            data = item.data?.let { loginMapper.map(it) },
            statusCode = item.statusCode,
            message = item.message,
            debugData = item.debugData
        )
    }

    override suspend fun oauthAuthorization(code: String, type: String): OauthData? {
        val item = authorizationDataSource.oauthAuthorize(
            code = code,
            type = type,
        )
        // A null response from the data source is returned as null without calling the mapper.
        return item?.let { oauthMapper.map(it) }
    }

    override suspend fun logout(): AccountResponse {
        return authorizationDataSource.logout()
    }

    override suspend fun resetPassword(email: String): AccountResponse {
        return passwordDataSource.resetPassword(email)
    }

    override suspend fun restorePassword(password: String, token: String): AccountResponse {
        return passwordDataSource.restorePassword(password, token)
    }

    override suspend fun checkEmail(email: String): CheckEmailState {
        val response = accountDataSource.checkEmail(email)
        // The response is interpreted entirely by the CheckEmailState companion function; this
        // method adds no logic of its own.
        return CheckEmailState.mapResponseToCheckEmailState(response)
    }

    override suspend fun checkToken(token: String): CheckTokenData? {
        val item = accountDataSource.checkToken(token)
        // Returns null when the data source returns null, otherwise the mapped result.
        return item?.let { checkTokenMapper.map(it) }
    }

    override suspend fun deleteUser(token: String): DeleteData? {
        val item = accountDataSource.deleteUser(token)
        // Same null-propagation rule as checkToken, using the delete mapper.
        return item?.let { deleteMapper.map(it) }
    }

    override suspend fun refreshToken(token: String, refresh: String): RefreshTokenData? {
        val item = accountDataSource.refreshToken(token, refresh)
        val data = item.data
        // Nothing is written to storage when the response has no data, and the method then returns
        // null.
        if (data != null) {
            // Each token is saved independently and only if present, so a response carrying only
            // authToken updates the access-token storage and leaves the stored refresh token as it
            // was.
            data.authRefreshToken?.let { authRefreshToken ->
                userRefreshTokenDataStorage.setUserToken(authRefreshToken)
            }
            data.authToken?.let { authToken ->
                userTokenDataStorage.setUserToken(authToken)
            }
        }
        // Storage is updated before mapping, so the saved tokens already reflect the response by
        // the time the mapped result is returned.
        return data?.let { refreshTokenMapper.map(it) }
    }


}
