/*
 * Callable use case that checks a token and returns CheckTokenData or null.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.domain.models.CheckTokenData

interface CheckTokenUseCase {
    suspend operator fun invoke(token: String): CheckTokenData?
}
