/*
 * Serializable pair of key and value strings; either one decodes to null when it is absent.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

@InternalSerializationApi
@Serializable
data class TnsParamDto(
    val key: String? = null,
    val value: String? = null,
)
