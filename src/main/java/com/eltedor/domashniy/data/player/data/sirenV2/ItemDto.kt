package com.eltedor.domashniy.data.player.data.sirenV2

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Элемент ответа Siren 2.0.
 *
 * Все поля nullable; `autoSwitch` и `previewStreams` могут отсутствовать в ответе.
 */
@Serializable
data class ItemDto(
    @SerialName("adfox_season_id") val adfoxSeasonId: Int?,
    @SerialName("auto_switch") val autoSwitch: AutoSwitchDto? = null,
    @SerialName("confirm_min_age") val confirmMinAge: Boolean?,
    @SerialName("dash_url") val dashUrl: String?,
    val drm: String?,
    val duration: Long?,
    @SerialName("episode_name") val episodeName: String?,
    @SerialName("feature_film") val featureFilm: Boolean?,
    @SerialName("heartbeat_tns_counter_v1_3") val heartbeatTnsCounterV13: HeartbeatTnsCounterV13Dto?,
    @SerialName("hls_url") val hlsUrl: String?,
    @SerialName("linked_tracks") val linkedTracks: LinkedTracksDto?,
    @SerialName("min_age") val minAge: Int?,
    @SerialName("num_in_project") val numInProject: Int?,
    val paid: Boolean?,
    @SerialName("previews_hls") val previewsHls: List<String>?,
    @SerialName("previews_mp4") val previewsMp4: List<String>?,
    @SerialName("preview_streams") val previewStreams: List<StreamDto>? = null,
    @SerialName("project_id") val projectId: Int?,
    @SerialName("project_name") val projectName: String?,
    @SerialName("project_url") val projectUrl: String?,
    @SerialName("season_name") val seasonName: String?,
    @SerialName("season_url") val seasonUrl: String?,
    @SerialName("sharing_url") val sharingUrl: String?,
    @SerialName("streaming_origin") val streamingOrigin: String?,
    val streams: List<StreamDto>?,
    @SerialName("sub_types") val subTypes: String?,
    @SerialName("thumbnail_url") val thumbnailUrl: String?,
    @SerialName("tns_counter") val tnsCounter: TnsCounterDto?,
    @SerialName("track_id") val trackId: Int?,
    @SerialName("transaction_id") @Contextual val transactionId: Any?,
    val views: Int?,
)
