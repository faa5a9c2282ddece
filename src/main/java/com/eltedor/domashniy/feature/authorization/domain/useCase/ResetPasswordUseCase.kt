/*
 * Callable use case that starts a password reset for an email and returns an AccountResponse.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse

interface ResetPasswordUseCase {
    suspend operator fun invoke(email: String): AccountResponse
}
