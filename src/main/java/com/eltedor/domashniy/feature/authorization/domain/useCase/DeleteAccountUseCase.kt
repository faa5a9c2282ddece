/*
 * Callable use case that deletes an account by token and returns DeleteData or null.
 */
package com.eltedor.domashniy.feature.authorization.domain.useCase

import com.eltedor.domashniy.feature.authorization.domain.models.DeleteData

interface DeleteAccountUseCase {
    suspend operator fun invoke(token: String): DeleteData?
}
