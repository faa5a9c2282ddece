/*
 * Turns login, OAuth and logout calls from AuthorizationDataSource into AuthorizationApi requests,
 * building the request bodies from plain arguments.
 */
package com.eltedor.domashniy.feature.authorization.data.dataSource

import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.remote.request.LoginRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.OauthRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.LoginDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.OauthDto
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AuthorizationDataSource

class AuthorizationDataSourceImpl(
        private val authorizationApi: AuthorizationApi,
) : AuthorizationDataSource {

    override suspend fun login(email: String, password: String): AccountDataResponse<LoginDto> {
        val request = LoginRequest(email, password)
        // Returns the full wrapper, so status fields stay visible alongside the LoginDto.
        return authorizationApi.login(request)
    }

    override suspend fun oauthAuthorize(code: String, type: String): OauthDto? {
        val request = OauthRequest(code, type)
        // Only the data field is kept and the rest of the reply is dropped. The caller gets null
        // whenever that field is null.
        return authorizationApi.oauthAuthorize(request).data
    }

    override suspend fun logout(): AccountResponse {
        // Sends no Authorization header of its own.
        return authorizationApi.logout()
    }
}
