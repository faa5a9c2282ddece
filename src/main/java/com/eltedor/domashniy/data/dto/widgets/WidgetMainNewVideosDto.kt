/*
 * Describes one new-video entry of a main-screen widget as decoded from JSON by
 * kotlinx.serialization; it subclasses WidgetItemDto and supplies that type's images and isPaid.
 */
package com.eltedor.domashniy.data.dto.widgets

import com.eltedor.domashniy.data.dto.image.PosterImageDto
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only vmId is non-null. Fields with defaults may be missing from the JSON, while images,
 * stopTime, progress and isPaid have no default, so their keys must be present even when null.
 * trackVod keeps its property name as its JSON key.
 */
@Serializable
data class WidgetMainNewVideosDto(
    @SerialName("vm_id") val vmId: Long,
    @SerialName("id") val trackId: String? = null,
    @SerialName("season_id") val seasonId: String? = null,
    val title: String? = null,
    @SerialName("season_title") val seasonTitle: String? = null,
    @SerialName("project_title") val projectTitle: String? = null,
    override val images: List<PosterImageDto>?,
    val duration: String? = null,
    @SerialName("project_id") val projectId: String? = null,
    @SerialName("player_config") val playerConfig: String? = null,
    @SerialName("stop_time") val stopTime: Long?,
    @SerialName("video_type") val trackType: String? = null,
    val progress: Int?,
    val trackVod: TrackVodDto? = null,
    @SerialName("is_paid") override val isPaid: Boolean?,
    @SerialName("coins_badge") val coinsBadge: String? = null,
    @SerialName("group_meta") val groupMeta: NewVideosGroupMetaDto? = null,
    @SerialName("human_active_to") val humanActiveTo: String? = null,
    @SerialName("morpheus_track_id") val morpheusTrackId: Int? = null,
) : WidgetItemDto()
