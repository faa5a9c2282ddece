/*
 * Decodes a login response, mapping snake_case JSON keys onto properties.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field is nullable, so JSON nulls decode.
 */
@Serializable
data class LoginDto(
    @SerialName("user_id")
    val userId: Long?,
    @SerialName("auth_token")
    val authToken: String?,
    @SerialName("auth_refresh_token")
    val authRefreshToken: String?,
)
