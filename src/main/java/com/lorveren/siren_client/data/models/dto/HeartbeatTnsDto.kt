/*
 * Serializable holder pairing a link with a list of TnsParamDto values; either field decodes as
 * null when missing.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

@InternalSerializationApi
@Serializable
data class HeartbeatTnsDto(
    val link: String? = null,
    val params: List<TnsParamDto>? = null,
)
