/*
 * Callable use case that takes email before password, the reverse of the repository's registration
 * order, and passes no name or username.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.data.remote.response.AccountDataResponse
import com.eltedor.domashniy.feature.authorization.domain.models.RegisterData

interface RegistrationUseCase {
    suspend operator fun invoke(email: String, password: String): AccountDataResponse<RegisterData>
}
