/*
 * Declares suspending sign-in calls: email and password login wrapped in AccountDataResponse, an
 * OAuth exchange taking a code and type, and a logout with no parameters.
 */
package com.eltedor.domashniy.feature.authorization.domain.dataSource

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.LoginDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.OauthDto

interface AuthorizationDataSource {

    suspend fun login(
        email: String,
        password: String
    ): AccountDataResponse<LoginDto>

    /**
     * Returns a nullable OauthDto, so callers must handle a null result.
     */
    suspend fun oauthAuthorize(
        code: String,
        type: String
    ): OauthDto?

    suspend fun logout(): AccountResponse
}
