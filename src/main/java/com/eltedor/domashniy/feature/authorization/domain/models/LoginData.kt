/*
 * Immutable holder of a Long user id and two token strings.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

data class LoginData(
    val userId: Long,
    val authToken: String,
    val authRefreshToken: String
)
