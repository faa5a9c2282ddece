/*
 * Describes one TV episode as decoded by kotlinx.serialization, holding its images, info, name,
 * playback settings and position values, any of which may be null.
 */
package com.eltedor.domashniy.data.dto.tv

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties read differently named keys through SerialName. No property has a default, so
 * under the default Json settings every key must be present, although its value may be null.
 */
@Serializable
data class TvEpisodeDto(val images: List<PosterImageDto>?,
                        val info: TvInfoDto?,
                        val name: String?,
                        @SerialName("video_type") val trackType: String?,
                        @SerialName("player_config") val playerConfig: String?,
                        @SerialName("stop_time") val stopTime: Long?,
                        val progress: Int?,
                        val trackVod: TrackVodDto?,
                        val time: Long?
                        )
