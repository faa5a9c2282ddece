/*
 * Passes an account deletion request, keyed by a token, directly to the authorization repository.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.DeleteAccountUseCase

class DeleteAccountUseCaseImpl(
    private val repository: AuthorizationRepository
) : DeleteAccountUseCase {
    /**
     * The nullable DeleteData comes back exactly as the repository gives it, so callers must
     * handle the null case.
     */
    override suspend operator fun invoke(token: String): DeleteData? =
        repository.deleteUser(token)
}
