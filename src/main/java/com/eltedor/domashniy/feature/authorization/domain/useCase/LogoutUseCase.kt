/*
 * Callable use case for logout that needs no arguments and returns an AccountResponse.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountResponse

interface LogoutUseCase {
    suspend operator fun invoke(): AccountResponse
}
