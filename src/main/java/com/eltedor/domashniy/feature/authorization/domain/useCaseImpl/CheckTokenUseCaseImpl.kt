/*
 * Forwards a token check to the authorization repository and returns its result unchanged.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.domain.models.CheckTokenData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.CheckTokenUseCase

class CheckTokenUseCaseImpl(
    private val repository: AuthorizationRepository
) : CheckTokenUseCase {
    /**
     * A null from the repository reaches the caller as is; nothing here maps it to an error.
     */
    override suspend operator fun invoke(token: String): CheckTokenData? {
        return repository.checkToken(token)
    }
}
