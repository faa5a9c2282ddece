/*
 * Loads a player configuration for a VOD track from the Siren client and sends heartbeat reports
 * through the TNS repository. getPlayerConfigData passes the track's host name and query
 * parameters to getSirenConfig, along with two placeholder values: the current server's app id and
 * a fixed query format. It then builds a PlayerConfigDataImpl from the first playlist item of an
 * error-item or success response, and fails on any other response. The top-level helpers at the
 * end choose the stream: main streams before preview streams, and DASH before HLS.
 */
package com.eltedor.domashniy.domain.interactorsImpl

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.lorveren.SirenClient
import com.lorveren.siren_client.domain.models.BaseSirenItemEntity
import com.lorveren.siren_client.domain.models.HeartbeatTnsEntity
import com.lorveren.siren_client.domain.models.SirenAutoSwitchEntity
import com.lorveren.siren_client.domain.models.SirenItemEntity
import com.lorveren.siren_client.domain.models.SirenProtocol
import com.lorveren.siren_client.domain.models.SirenResponse
import com.lorveren.siren_client.domain.models.SirenStreamEntity
import com.lorveren.siren_client.domain.models.SirenTrackEntity
import com.lorveren.siren_client.domain.models.sirenErrorEntity.SirenErrorPlayListItemEntity
import com.eltedor.domashniy.data.player.data.SirenConfigStream
import com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto
import com.eltedor.domashniy.data.repository.tns.TnsRepository
import com.eltedor.domashniy.domain.interactors.player.PlayerConfigData
import com.eltedor.domashniy.domain.interactors.player.PlayerInteractor
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage

class PlayerInteractorImpl(
    private val sirenClient: SirenClient,
    private val urlDataStorage: UrlDataStorage,
    private val tnsRepository: TnsRepository
) : PlayerInteractor {
    /**
     * Plain value holder for PlayerConfigData. As built in this class, userHasSubscription is
     * always false and codeErrors is always an empty list, whatever the response holds.
     */
    data class PlayerConfigDataImpl(
        override val userHasSubscription: Boolean,
        override val codeErrors: List<Int>?,
        override val isPaid: Boolean,
        override val streamConfig: SirenConfigStream,
        override val autoSwitch: SirenAutoSwitchEntity?,
        override val age: Int,
        override val adsRaw: String?,
        override val projectName: String?,
        override val episodeName: String?,
        override val seasonName: String?,
        override val duration: Long,
        override val projectId: Long,
        override val trackId: Long,
        override val nextTrack: SirenTrackEntity?,
        override val previousTrack: SirenTrackEntity?,
        override val heartbeatTnsEntity: HeartbeatTnsEntity?,
        override val morpheusId: Int
    ) : PlayerConfigData

    override suspend fun getPlayerConfigData(
        trackVod: TrackVodDto,
        morpheusId: Int
    ): Result<PlayerConfigData> {
        // Every throw below except cancellation, including the bare NullPointerExceptions, ends up as Result.failure
        // rather than escaping to the caller, so callers only see success or failure and never the
        // reason.
        return kotlin.runCatching {
            // A missing hostName makes the whole call fail before any request is made. A null
            // queryParams becomes an empty map, so getSirenConfig never gets null extra
            // parameters.
            val sirenConfig = sirenClient.getSirenConfig(
                hostName = trackVod.hostName ?: throw NullPointerException(),
                placeholders = mapOf(
                    AD_APP_ID to urlDataStorage.getCurrentServer().appId,
                    AD_QUERY_FORMAT to AD_QUERY_FORMAT_VALUE
                ),
                additionalParams = trackVod.queryParams ?: emptyMap()
            )
            // Covers the four response cases. Only the error-item and success cases produce a
            // config; the net-error and generic-error cases both fail the same way.
            when (sirenConfig) {
                is SirenResponse.SirenErrorItem -> {
                    // Only the first playlist item is read. An empty playlist or a first item of
                    // another type fails the call.
                    val item = sirenConfig.data.playlist.items.firstOrNull()
                            as? SirenErrorPlayListItemEntity ?: throw NullPointerException()
                    // For an error item the stream config can only come from its preview streams,
                    // so isPreview is true. adsRaw and heartbeatTnsEntity are left null in this
                    // case.
                    PlayerConfigDataImpl(
                        userHasSubscription = false,
                        codeErrors = emptyList(),
                        isPaid = item.paid,
                        streamConfig = item.getSirenConfigStream()
                            ?: throw NullPointerException("sirenConfig is not null"),
                        autoSwitch = item.autoSwitchEntity,
                        age = item.minAge,
                        adsRaw = null,
                        projectName = item.projectName,
                        episodeName = item.episodeName,
                        seasonName = item.seasonName,
                        duration = item.duration.toLong(),
                        projectId = item.projectId.toLong(),
                        trackId = item.trackId.toLong(),
                        nextTrack = item.linkedTracks.next,
                        previousTrack = item.linkedTracks.previous,
                        heartbeatTnsEntity = null,
                        morpheusId = morpheusId
                    )
                }

                is SirenResponse.Success -> {
                    // The response's raw JSON becomes adsRaw, so in this branch the config carries
                    // the full response text.
                    val (data, rawJson) = sirenConfig
                    val item = data.playlist.items.firstOrNull()
                            as? SirenItemEntity ?: throw NullPointerException()
                    Log.d("dorrara", "heartbeatTns = ${item.heartbeatTns}")
                    // The `!!` on streamConfig throws when neither the main nor the preview
                    // streams contain a DASH or HLS entry. That is caught as a failure like the
                    // other throws. autoSwitch is read from the item's authSwitch here, but from
                    // autoSwitchEntity in the error branch.
                    PlayerConfigDataImpl(
                        userHasSubscription = false,
                        codeErrors = emptyList(),
                        isPaid = item.paid,
                        streamConfig = item.getSirenConfigStream()!!,
                        autoSwitch = item.authSwitch,
                        age = item.minAge,
                        adsRaw = rawJson,
                        projectName = item.projectName,
                        episodeName = item.episodeName,
                        seasonName = item.seasonName,
                        duration = item.duration.toLong(),
                        projectId = item.projectId.toLong(),
                        trackId = item.trackId.toLong(),
                        nextTrack = item.linkedTracks.next,
                        previousTrack = item.linkedTracks.previous,
                        heartbeatTnsEntity = item.heartbeatTns,
                        morpheusId = morpheusId
                    )
                }

                is SirenResponse.SirenNetError -> throw NullPointerException()
                is SirenResponse.Error -> throw NullPointerException()
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Delegates straight to the repository without runCatching, so any exception from
     * sendHeartbeat reaches the caller.
     */
    override suspend fun sendTnsHeartbeat(
        heartbeatTnsEntity: HeartbeatTnsEntity,
        position: Long
    ) {
        tnsRepository.sendHeartbeat(heartbeatTnsEntity, position)
    }

    companion object {
        /**
         * Keys of the placeholders map sent to getSirenConfig. AD_APP_ID is paired with the
         * current server's appId, and AD_QUERY_FORMAT with AD_QUERY_FORMAT_VALUE.
         */
        const val AD_APP_ID = "\$\$\$AD_APP_ID\$\$\$"
        const val AD_QUERY_FORMAT = "\$\$\$AD_QUERY_FORMAT\$\$\$"
        const val AD_QUERY_FORMAT_VALUE = "url"
    }
}

// Picks a DASH stream if there is one, otherwise an HLS stream.
private fun generateSirenStreamConfig(
    streamList: List<SirenStreamEntity>,
    isPreview: Boolean = false,
): SirenConfigStream? {
    // Within a protocol the first matching entry wins. For example, [HLS a, DASH b, DASH c] gives
    // b. An empty list, or one with neither protocol, gives null. lsUrl is copied into licenseUrl,
    // and isPreview is passed through unchanged.
    return when {
        streamList.any { it.protocol == SirenProtocol.DASH } -> streamList.firstOrNull { it.protocol == SirenProtocol.DASH }
            ?.let { sirenStream ->
                SirenConfigStream(
                    url = sirenStream.url,
                    drmType = sirenStream.drmType,
                    protocol = sirenStream.protocol,
                    licenseUrl = sirenStream.lsUrl,
                    isPreview = isPreview
                )
            }
        // Reached only when no DASH entry exists, e.g. [HLS a, HLS b] gives a.
        streamList.any { it.protocol == SirenProtocol.HLS } -> streamList.firstOrNull { it.protocol == SirenProtocol.HLS }
            ?.let { sirenStream ->
                SirenConfigStream(
                    url = sirenStream.url,
                    drmType = sirenStream.drmType,
                    protocol = sirenStream.protocol,
                    licenseUrl = sirenStream.lsUrl,
                    isPreview = isPreview
                )
            }
        else -> null
    }
}

/**
 * Produces the single stream config used by both response branches of getPlayerConfigData, or null
 * when no usable stream exists.
 */
internal fun BaseSirenItemEntity.getSirenConfigStream(): SirenConfigStream? {
    return when (this) {
        is SirenItemEntity -> {
            // Both configs are computed up front, even when the main one will be used.
            val mainConfig = generateSirenStreamConfig(streamList = this.streams)
            val previewConfig = generateSirenStreamConfig(streamList = this.previewStreams, isPreview = true)
            // Preview streams are a fallback only. For example, empty streams plus previewStreams
            // [HLS p] gives p with isPreview = true, while any DASH or HLS in streams hides the
            // preview list.
            return mainConfig ?: previewConfig
        }
        is SirenErrorPlayListItemEntity -> {
            // Error items use only their preview streams, so a non-null result here always has
            // isPreview = true.
            generateSirenStreamConfig(streamList = this.previewStreams, isPreview = true)
        }
        else -> null
    }
}
