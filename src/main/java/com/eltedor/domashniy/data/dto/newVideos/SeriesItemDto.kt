/*
 * Describes one series episode as decoded by kotlinx.serialization. Snake_case JSON keys map to
 * camelCase properties through @SerialName. Images and track data are nested DTOs.
 */
package com.eltedor.domashniy.data.dto.newVideos

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeriesItemDto(
    val id: String? = null,
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("season_id") val seasonId: String? = null,
    val title: String? = null,
    @SerialName("project_title") val projectTitle: String? = null,
    val description: String? = null,
    val duration: Int? = null,
    val images: List<PosterImageDto>? = null,
    @SerialName("is_paid") val isPaid: Boolean? = null,
    @SerialName("number_in_season") val numberInSeason: Int? = null,
    @SerialName("only_with_ads") val onlyWithAds: Boolean? = null,
    @SerialName("video_type") val trackType: String?,
    val trackVod: TrackVodDto? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null,
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null
)
