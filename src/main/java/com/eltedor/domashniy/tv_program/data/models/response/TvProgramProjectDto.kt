/*
 * Describes one TV programme project entry as decoded from JSON by kotlinx.serialization.
 */
package com.eltedor.domashniy.tv_program.data.models.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so JSON missing any key still decodes, and
 * SerialName maps the snake_case keys to these properties.
 */
@Serializable
data class TvProgramProjectDto(
    @SerialName("age_limit") val ageLimit: String? = null,
    val premiere: Boolean? = null,
    @SerialName("project_id") val projectId: String? = null,
    val subtitle: String? = null,
    val thumbnails: List<ThumbnailDto>? = null,
    val time: Long? = null,
    val title: String? = null,
    val track: TrackDto? = null,
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null,
)
