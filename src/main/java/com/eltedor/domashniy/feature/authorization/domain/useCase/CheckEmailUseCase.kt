/*
 * Callable use case that checks an email and returns its CheckEmailState.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.domain.state.CheckEmailState

interface CheckEmailUseCase {
    suspend operator fun invoke(email: String): CheckEmailState
}
