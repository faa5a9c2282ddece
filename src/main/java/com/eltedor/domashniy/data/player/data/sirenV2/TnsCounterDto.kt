/*
 * Holds three nullable strings decoded from JSON, one each for the video load, start and end
 * counter events.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TnsCounterDto(
    @SerialName("video_end") val videoEnd: String?,
    @SerialName("video_load") val videoLoad: String?,
    @SerialName("video_start") val videoStart: String?,
)
