/*
 * Decodes a scrobbling settings object whose fields all default to null when absent, mapping the
 * snake_case keys mandatory_points and service_id onto camelCase properties.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScrobblingDto(
    val hostname: String? = null,
    @SerialName("mandatory_points")
    val mandatoryPoints: List<Int>? = null,
    val period: Int? = null,
    @SerialName("service_id")
    val serviceId: String? = null
)
