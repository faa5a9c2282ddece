package com.eltedor.domashniy.data.player.data.sirenV2

import android.net.Uri
import com.eltedor.domashniy.domashniy_data_storage.UrlDataStorage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackVodDto(
    @SerialName("hostname") val hostName: String? = null,
    val queryParams: Map<String, String>? = null
) {

    val isValid: Boolean
        get() = packTrackId != null

    /**
     * A missing or blank pak_track_id gives null, but a non-numeric value throws
     * NumberFormatException here and in isValid.
     */
    val packTrackId: Long?
        get() = queryParams?.get(PAK_TRACK_ID)?.takeIf { it.isNotBlank() }?.toLong()

    /**
     * The player config link of this track on its host: the query params in their order, with the
     * ad placeholders filled for the given server. No host gives an empty link.
     */
    fun getPlayConfig(serverUrl: UrlDataStorage.ServerUrl): String {
        if (hostName.isNullOrBlank()) return ""
        val builder = Uri.Builder().scheme("https").authority(hostName).path(PLAYER_CONFIG_PATH)
        queryParams?.forEach { (key, value) ->
            builder.appendQueryParameter(
                key,
                when (value) {
                    AD_APP_ID -> serverUrl.appId
                    AD_QUERY_FORMAT -> AD_QUERY_FORMAT_VALUE
                    else -> value
                }
            )
        }
        return builder.build().toString()
    }

    companion object {
        private const val PLAYER_CONFIG_PATH = "/v2/player/config"
        private const val AD_QUERY_FORMAT_VALUE = "url"
        private const val PAK_TRACK_ID = "pak_track_id"

        const val AD_APP_ID = "\$\$\$AD_APP_ID\$\$\$"
        const val AD_QUERY_FORMAT = "\$\$\$AD_QUERY_FORMAT\$\$\$"

        val Empty = TrackVodDto("", null)
    }
}
