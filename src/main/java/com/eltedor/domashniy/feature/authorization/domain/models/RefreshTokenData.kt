/*
 * Immutable holder of three non-null token strings.
 */
package com.eltedor.domashniy.feature.authorization.domain.models

data class RefreshTokenData(
    val authToken: String,
    val authRefreshToken: String,
    val nessieToken: String
)
