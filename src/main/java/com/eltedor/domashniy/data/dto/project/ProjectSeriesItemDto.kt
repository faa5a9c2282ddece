/*
 * Describes one series entry of a project, decoded from JSON with kotlinx.serialization. It
 * carries the entry's season and project links, poster images, playback position, payment and
 * activity flags, and an optional nested VOD track.
 */
package com.eltedor.domashniy.data.dto.project

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a missing key decodes to null rather than failing.
 * SerialName maps the snake_case keys, and trackType is read from video_type. trackVod has no
 * SerialName, so it is read from the key trackVod exactly as written.
 */
@Serializable
data class ProjectSeriesItemDto(
    val id: String? = null,                    // ID серии
    @SerialName("season_id") val seasonId: String? = null,
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("project_title") val projectTitle: String? = null,
    val title: String? = null,                 // Название серии
    @SerialName("season_title") val seasonTitle: String? = null,
    val description: String? = null,
    val images: List<PosterImageDto>? = null,
    @SerialName("number_in_season") val numberInSeason: Int? = null,
    @SerialName("number_in_project") val numberInProject: Int? = null,
    val duration: Long? = null,
    val progress: Int? = null,
    @SerialName("stop_time") val stopTime: Long? = null,
    @SerialName("vm_id") val vmId: Int? = null,
    @SerialName("is_active") val isActive: Boolean? = null,
    @SerialName("video_type") val trackType: String? = null,
    @SerialName("is_paid") val isPaid: Boolean? = null,
    val tag: String? = null,
    val trackVod: TrackVodDto? = null,
    @SerialName("coins_badge") val coinsBadge: String? = null,
    @SerialName("human_active_to") val humanActiveTo: String? = null,
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null,
)
