/*
 * Forwards registration credentials to the repository and returns its AccountDataResponse carrying
 * RegisterData unchanged.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.RegistrationUseCase

class RegistrationUseCaseImpl(
    private val repository: AuthorizationRepository
) : RegistrationUseCase {
    /**
     * Arguments reach repository.registration positionally as password then email, so any change
     * to either signature must keep that order aligned.
     */
    override suspend operator fun invoke(
        email: String,
        password: String
    ): AccountDataResponse<RegisterData> = repository.registration(password, email)
}
