/*
 * Callable use case that logs in with email, then password, in the same order as the repository's
 * login, and returns a wrapped LoginData response.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.domain.models.LoginData

interface LoginUseCase {
    suspend operator fun invoke(email: String, password: String): AccountDataResponse<LoginData>
}
