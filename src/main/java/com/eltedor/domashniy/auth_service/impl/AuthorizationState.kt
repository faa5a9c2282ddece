/*
 * A two-case state: Unauthorized, or Authorized holding both non-null tokens.
 */
package com.eltedor.domashniy.auth_service.impl

sealed interface AuthorizationState {

    data object Unauthorized: AuthorizationState
    data class Authorized(
        val token: String,
        val refreshToken: String,
    ): AuthorizationState

}
