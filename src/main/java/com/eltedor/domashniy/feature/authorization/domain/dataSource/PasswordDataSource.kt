/*
 * Declares two suspending password calls returning AccountResponse: one takes a password and
 * token, the other only an email.
 */
package com.eltedor.domashniy.feature.authorization.domain.dataSource

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse

interface PasswordDataSource {

    suspend fun restorePassword(
        password: String,
        token: String
    ): AccountResponse

    suspend fun resetPassword(
        email: String
    ): AccountResponse
}
