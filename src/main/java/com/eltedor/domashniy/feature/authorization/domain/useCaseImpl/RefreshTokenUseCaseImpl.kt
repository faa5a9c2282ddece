/*
 * Requests a token refresh from the authorization repository, mapping this use case's authToken
 * onto the repository's token parameter.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCaseImpl

import com.eltedor.domashniy.feature.authorization.domain.models.RefreshTokenData
import com.eltedor.domashniy.feature.authorization.domain.repository.AuthorizationRepository
import com.eltedor.domashniy.feature.authorization.domain.useCase.RefreshTokenUseCase

/**
 * The nullable RefreshTokenData is returned unchanged, so callers decide what a null refresh
 * means.
 */
class RefreshTokenUseCaseImpl(
    private val repository: AuthorizationRepository
) : RefreshTokenUseCase {
    /**
     * Named arguments keep the two String tokens from being swapped.
     */
    override suspend operator fun invoke(
        authToken: String,
        refreshToken: String
    ): RefreshTokenData? = repository.refreshToken(token = authToken, refreshToken = refreshToken)
}
