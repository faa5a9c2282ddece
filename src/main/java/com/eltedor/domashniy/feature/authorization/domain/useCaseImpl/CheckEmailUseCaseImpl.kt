/*
 * Delegates an email check straight to the authorization repository, adding no validation, caching
 * or error handling, so the repository alone decides the returned CheckEmailState.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailState
import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckEmailUseCase

class CheckEmailUseCaseImpl(
    private val repository: AuthorizationRepository
) : CheckEmailUseCase {
    override suspend operator fun invoke(email: String): CheckEmailState = repository.checkEmail(email)
}
