/*
 * Carries a user record decoded from or encoded to JSON by kotlinx.serialization, where every
 * property is nullable so a JSON null is accepted for each field.
 */
package com.eltedor.domashniy.feature.authorization.data.remote.response.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val email: String?,
    val name: String?,
    val username: String?,
    @SerialName(value = "confirmation_code")
    val confirmationCode: String?,
    @SerialName(value = "updated_at")
    val updatedAt: String?,
    @SerialName(value = "created_at")
    val createdAt: String?,
    val id: Long?,
    @SerialName(value = "nessie_id")
    val nessieId: Long?,
    @SerialName(value = "auth_token")
    val authToken: String?,
    @SerialName(value = "refresh_token")
    val refreshToken: String?
)
