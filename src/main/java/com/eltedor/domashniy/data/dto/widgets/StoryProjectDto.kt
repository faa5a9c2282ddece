/*
 * Kotlinx-serializable story project; id is the only required field.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if id is missing; poster and age read snake_case keys.
 */
@Serializable
data class StoryProjectDto(
    val id: String,
    val title: String? = null,
    @SerialName("vertical_poster") val verticalPoster: String? = null,
    @SerialName("min_age") val minAge: String? = null,
)
