/*
 * Immutable state of an email plus an error message that defaults to null; change it through
 * `copy`.
 */
package com.eltedor.domashniy.feature.authorization.presentation.resetPassword.models

data class ResetPasswordState(
    val email: String,
    val errorMessage: String? = null
)
