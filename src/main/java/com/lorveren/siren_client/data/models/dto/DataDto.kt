/*
 * Defines the generic response body, made of a config and a playlist of items, and two mappers
 * that turn it into domain entities. The type parameter picks the item DTO. The normal mapper
 * builds each SirenItemEntity inline, field by field, while the error mapper hands each item to
 * that item type's own toEntity. Both mappers build the config entity the same way, and toEntity
 * replaces every absent value with 0, false, an empty string, an empty collection or an
 * Unspecified enum value.
 */
package com.lorveren.siren_client.data.models.dto

import com.lorveren.siren_client.data.models.dto.sirenError.SirenErrorPlaylistItemDto
import com.lorveren.siren_client.data.models.dto.sirenError.toEntity
import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenConfigEntity
import com.lorveren.siren_client.domain.models.SirenDataEntity
import com.lorveren.siren_client.domain.models.SirenDrmType
import com.lorveren.siren_client.domain.models.SirenItemEntity
import com.lorveren.siren_client.domain.models.SirenLinkedTracksEntity
import com.lorveren.siren_client.domain.models.SirenPlaylistEntity
import com.lorveren.siren_client.domain.models.SirenPreviewDuration
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenScrobblingEntity
import com.lorveren.siren_client.domain.models.SirenStreamEntity
import com.lorveren.siren_client.domain.models.SirenTrackEntity
import com.lorveren.siren_client.domain.models.SirenTrackVodEntity
import com.lorveren.siren_client.domain.models.TnsParamEntity
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Both properties default to null, so a body missing either key still decodes; T is fixed by the
 * item serializer the caller supplies, and that choice decides which mapper below applies.
 */
@InternalSerializationApi
@Serializable
data class DataDto<T : BasePlayListItemDto>(
    val config: ConfigDto? = null,
    val playlist: PlaylistDto<T>? = null,
    )

/**
 * Every entity here is built with positional arguments, so reordering same-typed constructor
 * parameters in an entity class would swap values without a compile error; for example, projectId
 * and userId are both Int.
 */
@InternalSerializationApi
fun DataDto<SirenPlayListItemDto>.toEntity(): SirenDataEntity {

    /**
     * A missing config or scrobbling block gives zero ids, an empty hostname and serviceId, no
     * mandatory points and a period of 0; for example, a config containing only user_id 7 yields
     * projectId 0 and userId 7.
     */
    val config = SirenConfigEntity(
        this.config?.projectId ?: 0,
        this.config?.userId ?: 0,
        SirenScrobblingEntity(
            this.config?.scrobbling?.hostname ?: "",
            this.config?.scrobbling?.mandatoryPoints ?: emptyList(),
            this.config?.scrobbling?.period ?: 0,
            this.config?.scrobbling?.serviceId ?: "",
        )
    )

    /**
     * Each item becomes one SirenItemEntity, in the original order, and a null playlist or items
     * list gives an empty playlist. The next and previous tracks, autoSwitch, previewDuration and
     * heartbeat are always built, so a missing neighbour shows up only as a track with empty
     * strings and zero ids. Likewise, an absent previewDuration reads as from 0 to 0. Streams and
     * preview streams are mapped one by one into SirenStreamEntity, with Unspecified DRM and
     * protocol when those values are missing.
     */
    val playlist = SirenPlaylistEntity(
        this.playlist?.items?.map { item ->
            SirenItemEntity(
                item.confirmMinAge ?: false,
                item.duration ?: 0,
                item.episodeName ?: "",
                item.featureFilm ?: false,
                SirenLinkedTracksEntity(
                    //next element
                    SirenTrackEntity(
                        item.linkedTracks?.next?.canonicalUrl ?: "",
                        item.linkedTracks?.next?.caption ?: "",
                        item.linkedTracks?.next?.episode ?: 0,
                        item.linkedTracks?.next?.projectId ?: 0,
                        item.linkedTracks?.next?.season ?: 0,
                        item.linkedTracks?.next?.thumbnail ?: "",
                        item.linkedTracks?.next?.trackHubId ?: 0,
                        item.linkedTracks?.next?.trackId ?: 0,
                        SirenTrackVodEntity(
                            item.linkedTracks?.next?.trackVod?.hostname ?: "",
                            item.linkedTracks?.next?.trackVod?.queryParams ?: emptyMap()
                        ),
                        item.linkedTracks?.next?.duration ?: 0L,
                        item.linkedTracks?.next?.trackType ?: "",
                    ),
                    //previous
                    SirenTrackEntity(
                        item.linkedTracks?.previous?.canonicalUrl ?: "",
                        item.linkedTracks?.previous?.caption ?: "",
                        item.linkedTracks?.previous?.episode ?: 0,
                        item.linkedTracks?.previous?.projectId ?: 0,
                        item.linkedTracks?.previous?.season ?: 0,
                        item.linkedTracks?.previous?.thumbnail ?: "",
                        item.linkedTracks?.previous?.trackHubId ?: 0,
                        item.linkedTracks?.previous?.trackId ?: 0,
                        SirenTrackVodEntity(
                            item.linkedTracks?.previous?.trackVod?.hostname ?: "",
                            item.linkedTracks?.previous?.trackVod?.queryParams ?: emptyMap()
                        ),
                        item.linkedTracks?.previous?.duration ?: 0L,
                        item.linkedTracks?.previous?.trackType ?: "",
                    ),
                ),
                SirenAutoSwitchEntity(
                    item.autoSwitch?.caption ?: "",
                    item.autoSwitch?.captionV2 ?: "",
                    item.autoSwitch?.countdown ?: 0,
                    item.autoSwitch?.point ?: 0,
                    item.autoSwitch?.projectPoster ?: "",
                    item.autoSwitch?.subtitle ?: "",
                    item.autoSwitch?.title ?: "",
                ),
                item.minAge ?: 0,
                item.paid ?: false,
                item.projectId ?: 0,
                item.projectName ?: "",
                item.seasonName ?: "",
                item.previewStreams?.map { stream ->
                    SirenStreamEntity(
                        stream?.drmType ?: SirenDrmType.Unspecified,
                        stream?.id ?: 0,
                        stream?.lsUrl ?: "",
                        stream?.manifestExpiresAt ?: 0,
                        stream.protocol ?: SirenProtocol.Unspecified,
                        stream?.url ?: ""
                    )
                } ?: emptyList(),
                item.streams?.map { stream ->
                    SirenStreamEntity(
                        stream?.drmType ?: SirenDrmType.Unspecified,
                        stream?.id ?: 0,
                        stream?.lsUrl ?: "",
                        stream?.manifestExpiresAt ?: 0,
                        stream?.protocol ?: SirenProtocol.Unspecified,
                        stream?.url ?: ""
                    )
                } ?: emptyList(),
                item.thumbnailUrl ?: "",
                item.trackId ?: 0,
                SirenPreviewDuration(
                    item.previewDuration?.from ?: 0,
                    item.previewDuration?.to ?: 0,
                ),

                heartbeatTns = HeartbeatTnsEntity(
                    item.heartbeatTns?.link ?: "",
                    item.heartbeatTns?.params?.map { listItem ->
                        TnsParamEntity(
                            listItem?.key ?: "",
                            listItem?.value ?: ""
                        )

                    } ?: emptyList()
                )

            )
        } ?: emptyList()
    )

    /**
     * Config and playlist are mapped independently, so a body carrying only one of them still
     * yields a complete entity.
     */
    return SirenDataEntity(config, playlist)
}

/**
 * Returns the same SirenDataEntity type as toEntity, so callers cannot tell error data apart by
 * type. How error items fill their fields is decided by SirenErrorPlaylistItemDto.toEntity.
 */
fun DataDto<SirenErrorPlaylistItemDto>.toEntityError(): SirenDataEntity {
    // Repeats the config mapping of toEntity, so a default changed in one mapper must also be
    // changed here to keep both paths consistent.
    val configError = SirenConfigEntity(
        this.config?.projectId ?: 0,
        this.config?.userId ?: 0,
        SirenScrobblingEntity(
            this.config?.scrobbling?.hostname ?: "",
            this.config?.scrobbling?.mandatoryPoints ?: emptyList(),
            this.config?.scrobbling?.period ?: 0,
            this.config?.scrobbling?.serviceId ?: "",
        )
    )

    // A null playlist or items list gives an empty list, the same as in toEntity.
    val playlistError = SirenPlaylistEntity(
        this.playlist?.items?.map { item ->
            item.toEntity()
        } ?: emptyList()
    )

    return SirenDataEntity(configError, playlistError)
}
