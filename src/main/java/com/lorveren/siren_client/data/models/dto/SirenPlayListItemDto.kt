/*
 * Describes one playlist item decoded by kotlinx.serialization from JSON whose snake_case keys are
 * mapped to camelCase properties through @SerialName. Every property is nullable and defaults to
 * null, so a key missing from the response decodes to null instead of failing.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The streams list accepts null entries, while a null element inside previewStreams makes decoding
 * fail because its element type is non-null.
 */
@Serializable
data class SirenPlayListItemDto(
    val streams: List<StreamDto?>? = null,
    @SerialName("preview_streams") val previewStreams: List<StreamDto>? = null,
    @SerialName("previews_hls") val previewsHls: List<String>? = null,
    @SerialName("previews_mp4") val previewsMp4: List<String>? = null,
    @SerialName("auto_switch") val autoSwitch: SirenAutoSwitchDto? = null,
    @SerialName("season_name") val seasonName: String? = null,
    @SerialName("track_id") val trackId: Int? = null,
    @SerialName("project_id") val projectId: Int? = null,
    @SerialName("episode_name") val episodeName: String? = null,
    @SerialName("project_name") val projectName: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val paid: Boolean? = null,
    @SerialName("linked_tracks") val linkedTracks: LinkedTracksDto? = null,
    @SerialName("min_age") val minAge: Int? = null,
    val duration: Int? = null,
    @SerialName("feature_film") val featureFilm: Boolean? = null,
    @SerialName("preview_duration") val previewDuration: PreviewDurationDto? = null,
    @SerialName("confirm_min_age") val confirmMinAge: Boolean? = null,
    @SerialName("heartbeat_tns_counter_v1_3") val heartbeatTns: HeartbeatTnsDto? = null,
) : BasePlayListItemDto
