/*
 * Serializable config block that maps snake_case keys; its nullable fields default to null, so
 * absent keys still decode.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigDto(
    @SerialName("project_id") val projectId: Int? = null,
    @SerialName("user_id") val userId: Int? = null,
    val scrobbling: ScrobblingDto? = null,
)
