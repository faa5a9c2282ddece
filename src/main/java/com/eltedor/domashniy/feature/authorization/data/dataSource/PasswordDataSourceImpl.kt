/*
 * Builds password reset and restore requests for PasswordDataSource and returns the
 * AccountResponse as is, without unwrapping.
 */
package com.eltedor.domashniy.feature.authorization.data.dataSource

import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.remote.request.ResetRequest
import com.eltedor.domashniy.feature.authorization.data.remote.request.RestorePasswordRequest
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.dataSource.PasswordDataSource

class PasswordDataSourceImpl(
        private val authorizationApi: AuthorizationApi,
) : PasswordDataSource {

    override suspend fun resetPassword(email: String): AccountResponse {
        // Only the email goes into the body.
        val request = ResetRequest(email)
        return authorizationApi.reset(request)
    }

    override suspend fun restorePassword(password: String, token: String): AccountResponse {
        // The token travels in the request body together with the new password, not in a header.
        val request = RestorePasswordRequest(password, token)
        return authorizationApi.restorePassword(request)
    }
}
