package com.eltedor.domashniy.data.player.data.sirenV2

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

    companion object {
        private const val PAK_TRACK_ID = "pak_track_id"

        const val AD_APP_ID = "\$\$\$AD_APP_ID\$\$\$"
        const val AD_QUERY_FORMAT = "\$\$\$AD_QUERY_FORMAT\$\$\$"

        val Empty = TrackVodDto("", null)
    }
}
