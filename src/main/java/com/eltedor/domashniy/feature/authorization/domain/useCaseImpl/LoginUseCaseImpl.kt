/*
 * Hands email and password straight to the repository's login call and returns its result, an
 * AccountDataResponse from the remote response types carrying LoginData, with no added checks.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.LoginUseCase

class LoginUseCaseImpl(
    private val repository: AuthorizationRepository
) : LoginUseCase {
    override suspend operator fun invoke(email: String, password: String): AccountDataResponse<LoginData> =
        repository.login(email, password)
}
