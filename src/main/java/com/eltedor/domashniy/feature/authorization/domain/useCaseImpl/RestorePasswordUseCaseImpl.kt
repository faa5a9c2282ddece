/*
 * Sets a new password with a token by passing both to the repository positionally, password then
 * token, and returning its AccountResponse unchanged.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.RestorePasswordUseCase

class RestorePasswordUseCaseImpl(
    private val repository: AuthorizationRepository
) : RestorePasswordUseCase {
    override suspend operator fun invoke(password: String, token: String): AccountResponse =
        repository.restorePassword(password, token)
}
