/*
 * Declares suspending account calls that return data-layer response types: deleting a user or
 * checking a token with a token string, checking an email, and refreshing an auth and refresh
 * token pair.
 */
package com.eltedor.domashniy.feature.authorization.domain.dataSource

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.CheckTokenDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.DeleteDto
import com.eltedor.domashniy.feature.authorization.data.remote.response.data.RefreshTokenDto

interface AccountDataSource {

    /**
     * A null result is allowed here and in checkToken, unlike checkEmail and refreshToken, so
     * callers must handle it.
     */
    suspend fun deleteUser(
        token: String
    ): DeleteDto?


    suspend fun checkToken(
        token: String
    ): CheckTokenDto?

    suspend fun checkEmail(
        email: String
    ): AccountResponse

    suspend fun refreshToken(
        authToken: String,
        refreshToken: String
    ): AccountDataResponse<RefreshTokenDto>
}
