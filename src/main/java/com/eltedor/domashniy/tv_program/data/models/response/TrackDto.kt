/*
 * Holds one track decoded by kotlinx.serialization; every field defaults to null, so a JSON object
 * missing any of its keys still decodes.
 */
package com.eltedor.domashniy.tv_program.data.models.response

import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * trackVod has no SerialName, so its JSON key stays "trackVod", unlike the other snake_case keys.
 */
@Serializable
data class TrackDto(
    @SerialName("is_paid")
    val isPaid: Boolean? = null,
    @SerialName("stop_time")
    val stopTime: Long? = null,
    val trackVod: TrackVodDto? = null,
    @SerialName("video_type")
    val videoType: String? = null,
)
