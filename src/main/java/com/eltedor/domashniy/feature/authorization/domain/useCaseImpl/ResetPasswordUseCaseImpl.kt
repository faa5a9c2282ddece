/*
 * Starts a password reset for an email by delegating to the repository and returning its
 * AccountResponse unchanged.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.ResetPasswordUseCase

class ResetPasswordUseCaseImpl(
    private val repository: AuthorizationRepository
) : ResetPasswordUseCase {
    /**
     * No email format check happens here; any string, including an empty one, reaches the
     * repository.
     */
    override suspend operator fun invoke(email: String): AccountResponse =
        repository.resetPassword(email)
}
