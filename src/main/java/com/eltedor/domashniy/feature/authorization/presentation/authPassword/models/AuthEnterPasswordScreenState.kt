/*
 * Immutable screen snapshot whose defaults describe a blank, idle form. When loading is true, the
 * form is replaced with a placeholder.
 */
package com.eltedor.domashniy.feature.authorization.presentation.authPassword.models

data class AuthEnterPasswordScreenState(
    val email: String = "",
    val password: String = "",
    val passwordErrorId: Int? = null,
    val passwordErrorResponse: String? = null,
    val enabledButton: Boolean = false,
    val error: String? = null,
    val loading: Boolean = false
)
