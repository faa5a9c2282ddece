/*
 * Forwards account-level operations from AccountDataSource to AuthorizationApi. It adds the Bearer
 * prefix where it builds the Authorization header, and it unwraps the payload for delete and token
 * check.
 */
package com.eltedor.domashniy.feature.authorization.data.dataSource

import com.eltedor.domashniy.feature.authorization.data.api.AuthorizationApi
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.CheckTokenDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.DeleteDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RefreshTokenDto
import com.eltedor.domashniy.feature.authorization.domain.dataSource.AccountDataSource

class AccountDataSourceImpl(
    private val authorizationApi: AuthorizationApi,
) : AccountDataSource {

    override suspend fun deleteUser(token: String): DeleteDto? {
        // A token "abc" becomes "Bearer abc" in the Authorization header.
        val authHeader = "Bearer $token"
        return authorizationApi.delete(authHeader).data
    }

    override suspend fun checkToken(token: String): CheckTokenDto? {
        // The token goes into the header unchanged, with no prefix added, and only the data field
        // is returned.
        return authorizationApi.checkToken(token).data
    }

    override suspend fun checkEmail(email: String): AccountResponse {
        return authorizationApi.checkEmail(email)
    }

    override suspend fun refreshToken(authToken: String, refreshToken: String): AccountDataResponse<RefreshTokenDto> {
        // Both headers get the prefix, so "abc" and "xyz" are sent as "Bearer abc" and "Bearer
        // xyz". The full wrapper is returned, so callers can inspect more than the payload.
        return authorizationApi.refreshToken("Bearer $authToken", "Bearer $refreshToken")
    }
}
