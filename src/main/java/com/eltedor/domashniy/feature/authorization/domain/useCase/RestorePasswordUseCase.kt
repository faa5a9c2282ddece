/*
 * Callable use case that sets a new password using a token, in the same order as the repository
 * call.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse

interface RestorePasswordUseCase {
    suspend operator fun invoke(password: String, token: String): AccountResponse
}
