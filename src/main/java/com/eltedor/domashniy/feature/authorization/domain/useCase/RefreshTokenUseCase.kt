/*
 * Callable use case that takes the auth token, then the refresh token, and returns
 * RefreshTokenData or null.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.domain.models.RefreshTokenData

interface RefreshTokenUseCase {
    suspend operator fun invoke(authToken: String, refreshToken: String): RefreshTokenData?
}
