/*
 * Serializable error item whose status and title may decode as null.
 */
package com.lorveren.siren_client.data.models.dto.sirenError

import kotlinx.serialization.Serializable

@Serializable
data class SirenNetErrorItemDto(
    val status: String?,
    val title: String?,
)
