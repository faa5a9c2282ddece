/*
 * Decodes a profile record through kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package com.eltedor.domashniy.data.dto.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing keys still decode.
 */
@Serializable
data class NessieDto(
    @SerialName("created_at") val createdAt: String? = null,
    val email: String? = null,
    val id: String? = null,
    @SerialName("modified_at") val modifiedAt: String? = null,
    @SerialName("phone_number") val phoneNumber: String? = null
)
