/*
 * Triggers logout through the authorization repository; invoke takes no arguments, so nothing here
 * selects which session ends, and the AccountResponse is returned unchanged.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.LogoutUseCase

class LogoutUseCaseImpl(
    private val repository: AuthorizationRepository
) : LogoutUseCase {
    override suspend operator fun invoke(): AccountResponse {
        return repository.logout()
    }
}
