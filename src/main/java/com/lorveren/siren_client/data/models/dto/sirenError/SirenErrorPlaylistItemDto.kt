package com.lorveren.siren_client.data.models.dto.sirenError

import com.lorveren.siren_client.data.models.dto.BasePlayListItemDto
import com.lorveren.siren_client.data.models.dto.LinkedTracksDto
import com.lorveren.siren_client.data.models.dto.PreviewDurationDto
import com.lorveren.siren_client.data.models.dto.SirenAutoSwitchDto
import com.lorveren.siren_client.data.models.dto.StreamDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only error and error_code have no default, so decoding fails when either key is missing, while
 * every other absent key decodes as null. SerialName maps the snake_case JSON keys to these
 * properties. Implementing BasePlayListItemDto lets this error item stand where playlist items are
 * expected.
 */
@Serializable
data class SirenErrorPlaylistItemDto(
    val error: String,
    @SerialName("error_code")
    val errorCode: Int,
    val errors: List<SirenCodedErrorDto>? = null,
    @SerialName("preview_streams")
    val previewStreams: List<StreamDto>? = null,
    @SerialName("season_name")
    val seasonName: String? = null,
    @SerialName("track_id")
    val trackId: Int? = null,
    @SerialName("project_id")
    val projectId: Int? = null,
    @SerialName("episode_name")
    val episodeName: String? = null,
    @SerialName("project_name")
    val projectName: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    val paid: Boolean? = null,
    @SerialName("linked_tracks")
    val linkedTracks: LinkedTracksDto? = null,
    @SerialName("min_age")
    val minAge: Int? = null,
    val duration: Int? = null,
    @SerialName("feature_film")
    val featureFilm: Boolean? = null,
    @SerialName("preview_duration")
    val previewDuration: PreviewDurationDto? = null,
    @SerialName("confirm_min_age")
    val confirmMinAge: Boolean? = null,
    @SerialName("auto_switch")
    val autoSwitch: SirenAutoSwitchDto? = null
) : BasePlayListItemDto
