/*
 * Serializable holder for nullable caption, countdown, point, poster, subtitle and title values,
 * with two snake_case keys mapped.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, only caption_v2 and project_poster may be missing from input,
 * because only they have null defaults.
 */
@Serializable
data class AutoSwitchDto(
    val caption: String?,
    @SerialName("caption_v2")
    val captionV2: String? = null,
    val countdown: Int?,
    val point: Int?,
    @SerialName("project_poster")
    val projectPoster: String? = null,
    val subtitle: String?,
    val title: String?
)
