/*
 * Describes one "continue watching" widget entry as decoded from JSON, carrying episode identity,
 * playback position and poster data as a subtype of the widget item base type.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CONTINUE_WATCHING")
data class ContinueWatchingItemDto(
    val id: String? = null,
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null,
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("project_title") val projectTitle: String? = null,
    @SerialName("season_id") val seasonId: String? = null,
    val title: String? = null,
    val description: String? = null,
    @SerialName("number_in_season") val numberInSeason: Int? = null,
    val duration: Long? = null,
    @SerialName("stop_time") val stopTime: Long? = null,
    @SerialName("video_type") val trackType: String? = null,
    val progress: Int? = null,
    val trackVod: TrackVodDto? = null,
    override val images: List<PosterImageDto>? = null,
    @SerialName("is_paid") override val isPaid: Boolean? = null,
    val hubProjectId: Long? = null,
    val hubTrackId: Long? = null,
    @SerialName("human_active_to") val humanActiveTo: String? = null,
) : WidgetItemDto()
