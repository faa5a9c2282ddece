/*
 * Holds decoded auto-switch data; every field defaults to null when its JSON key is absent.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case keys caption_v2 and project_poster to camelCase properties.
 */
@Serializable
data class SirenAutoSwitchDto(
    val caption: String? = null,
    @SerialName("caption_v2") val captionV2: String? = null,
    val countdown: Int? = null,
    val point: Int? = null,
    @SerialName("project_poster") val projectPoster: String? = null,
    val subtitle: String? = null,
    val title: String? = null
)
