/*
 * Coded error body with an optional numeric code, title and details, each null when absent.
 */
package com.lorveren.siren_client.data.models.dto.sirenError

import kotlinx.serialization.Serializable

@Serializable
data class SirenCodedErrorDto(
    val code: Int? = null,
    val title: String? = null,
    val details: String? = null,
)
