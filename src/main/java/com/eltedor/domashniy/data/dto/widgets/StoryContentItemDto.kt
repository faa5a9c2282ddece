/*
 * Holds one story content item decoded with kotlinx.serialization, with separate background and
 * video strings for mobile, tablet and desktop.
 */
package com.eltedor.domashniy.data.dto.widgets

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON that lacks any key still decodes, and the snake_case
 * keys map to these properties through SerialName.
 */
@Serializable
data class StoryContentItemDto (
    val id: String? = null,

    @SerialName("tablet_background")
    val tabletBackground: String? = null,

    @SerialName("mobile_background")
    val mobileBackground: String? = null,

    @SerialName("desktop_background")
    val desktopBackground: String? = null,

    @SerialName("mobile_video")
    val mobileVideo: String? = null,

    @SerialName("tablet_video")
    val tabletVideo: String? = null,

    @SerialName("desktop_video")
    val desktopVideo: String? = null,
)
