package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Эпизод промо-проекта. */
@Serializable
data class PromoProjectEpisodeDto(
    @SerialName("id")               val id: String? = null,
    @SerialName("season_id")        val seasonId: String? = null,
    @SerialName("hub_id")           val hubId: Long? = null,
    @SerialName("title")            val title: String? = null,
    @SerialName("images")           val images: List<WidgetMediaItemDto> = emptyList(),
    @SerialName("number_in_season") val numberInSeason: String? = null,
    @SerialName("duration")         val duration: String? = null,
    @SerialName("player_config")    val playerConfig: String? = null,
    @SerialName("isPaid")           val isPaid: Boolean? = null,
    @SerialName("trackVod")         val trackVod: TrackVodDto? = null,
    @SerialName("progress")         val progress: Long? = null,
    @SerialName("stop_time")        val stopTime: Long? = null,
)
