/*
 * Decodes a playlist item that carries an error from snake_case JSON and converts it into the
 * domain error entity. Decoding goes through the serializable class, whose only required keys are
 * error and error_code. Every other key may be absent, which leaves that property null. The
 * mapping then builds the full entity tree by replacing each null with 0, false, an empty string,
 * an empty list or an Unspecified enum value. The result is that domain code never receives a
 * null, but it also cannot tell an absent value from a real zero or empty one.
 */
package com.lorveren.siren_client.data.models.dto.sirenError

import com.lorveren.siren_client.data.models.dto.BasePlayListItemDto
import com.lorveren.siren_client.data.models.dto.LinkedTracksDto
import com.lorveren.siren_client.data.models.dto.PreviewDurationDto
import com.lorveren.siren_client.data.models.dto.SirenAutoSwitchDto
import com.lorveren.siren_client.data.models.dto.StreamDto
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenLinkedTracksEntity
import com.lorveren.siren_client.domain.models.SirenPreviewDuration
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenStreamEntity
import com.lorveren.siren_client.domain.models.SirenTrackEntity
import com.lorveren.siren_client.domain.models.SirenTrackVodEntity
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenCodedErrorEntity
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenErrorPlayListItemEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire form of an errored playlist item, usable wherever a BasePlayListItemDto is expected. If
 * error or error_code is missing, kotlinx.serialization fails the decode with a missing-field
 * error. Every other property defaults to null, so a key that is left out decodes cleanly. For
 * example, {"error":"x","error_code":403} decodes with all other fields null.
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

/**
 * Builds the entity field by field, chaining safe calls through nested nullable objects down to
 * their leaves. Linked tracks, preview duration and auto-switch are always created, even when
 * their source object is absent. In the {"error":"x","error_code":403} case, next and previous
 * both get trackId 0, empty canonicalUrl, caption, thumbnail and trackType, and an empty hostname
 * and queryParams, and previewDuration becomes 0 to 0. Preview streams are mapped inline, with
 * drmType and protocol falling back to Unspecified, while coded errors go through the
 * SirenCodedErrorDto overload below. The DTO's autoSwitch ends up in the entity's autoSwitchEntity
 * parameter.
 */
fun SirenErrorPlaylistItemDto.toEntity() = SirenErrorPlayListItemEntity(
    error = error,
    errorCode = errorCode,
    errors = errors?.map { it.toEntity() } ?: listOf(),
    confirmMinAge = confirmMinAge ?: false,
    duration = duration ?: 0,
    episodeName = episodeName ?: "",
    featureFilm = featureFilm ?: false,
    linkedTracks = SirenLinkedTracksEntity(
        next = SirenTrackEntity(
            canonicalUrl = linkedTracks?.next?.canonicalUrl.orEmpty(),
            caption = linkedTracks?.next?.caption.orEmpty(),
            episode = linkedTracks?.next?.episode ?: 0,
            projectId = linkedTracks?.next?.projectId ?: 0,
            season = linkedTracks?.next?.season ?: 0,
            thumbnail = linkedTracks?.next?.thumbnail.orEmpty(),
            trackHubId = linkedTracks?.next?.trackHubId ?: 0,
            trackId = linkedTracks?.next?.trackId ?: 0,
            trackVod = SirenTrackVodEntity(
                hostname = linkedTracks?.next?.trackVod?.hostname.orEmpty(),
                queryParams = linkedTracks?.next?.trackVod?.queryParams.orEmpty()
            ),
            duration = linkedTracks?.next?.duration ?: 0,
            trackType = linkedTracks?.next?.trackType.orEmpty()
        ),
        previous = SirenTrackEntity(
            canonicalUrl = linkedTracks?.previous?.canonicalUrl.orEmpty(),
            caption = linkedTracks?.previous?.caption.orEmpty(),
            episode = linkedTracks?.previous?.episode ?: 0,
            projectId = linkedTracks?.previous?.projectId ?: 0,
            season = linkedTracks?.previous?.season ?: 0,
            thumbnail = linkedTracks?.previous?.thumbnail.orEmpty(),
            trackHubId = linkedTracks?.previous?.trackHubId ?: 0,
            trackId = linkedTracks?.previous?.trackId ?: 0,
            trackVod = SirenTrackVodEntity(
                hostname = linkedTracks?.previous?.trackVod?.hostname.orEmpty(),
                queryParams = linkedTracks?.previous?.trackVod?.queryParams.orEmpty()
            ),
            duration = linkedTracks?.previous?.duration ?: 0,
            trackType = linkedTracks?.previous?.trackType.orEmpty()
        )
    ),
    minAge = minAge ?: 0,
    paid = paid ?: false,
    projectId = projectId ?: 0,
    projectName = projectName ?: "",
    seasonName = seasonName ?: "",
    previewStreams = previewStreams?.map { stream ->
        SirenStreamEntity(
            drmType = stream.drmType ?: SirenDrmType.Unspecified,
            id = stream.id ?: 0,
            lsUrl = stream.lsUrl ?: "",
            manifestExpiresAt = stream.manifestExpiresAt ?: 0,
            protocol = stream.protocol ?: SirenProtocol.Unspecified,
            url = stream.url ?: ""
        )
    } ?: listOf(),
    thumbnailUrl = thumbnailUrl ?: "",
    trackId = trackId ?: 0,
    previewDuration = SirenPreviewDuration(
        from = previewDuration?.from ?: 0,
        to = previewDuration?.to ?: 0
    ),
    autoSwitchEntity = SirenAutoSwitchEntity(
        caption = autoSwitch?.caption.orEmpty(),
        captionV2 = autoSwitch?.captionV2.orEmpty(),
        countdown = autoSwitch?.countdown ?: 0,
        point = autoSwitch?.point ?: 0,
        projectPoster = autoSwitch?.projectPoster.orEmpty(),
        subtitle = autoSwitch?.subtitle.orEmpty(),
        title = autoSwitch?.title.orEmpty()

    )
)

/**
 * Converts one coded error for the errors list above, turning a null code into 0 and a null title
 * or details into an empty string. An error the server sent without a code therefore looks the
 * same as one sent with code 0.
 */
fun SirenCodedErrorDto.toEntity() = SirenCodedErrorEntity(
    code = code ?: 0,
    title = title ?: "",
    details = details ?: ""
)
