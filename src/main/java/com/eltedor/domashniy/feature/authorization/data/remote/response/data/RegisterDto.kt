/*
 * Decodes a JSON object with two tokens, a user id, a message and a nested user; every field is
 * nullable, and none has a default.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterDto(
    @SerialName("auth_token")
    val authToken: String?,
    @SerialName("auth_refresh_token")
    val refreshToken: String?,
    @SerialName("user_id")
    val userId: Long?,
    val message: String?,
    val user: UserDto?
)
