package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * One orbit (a regional feed of the channel) in the remote config: its time-zone offset, its EPG
 * id and the URLs that serve it.
 */
data class OrbitApiModel(
    @SerializedName("title") val title: String?,
    @SerializedName("timezone_offset_sec") val timezoneOffsetSec: Int?,
    @SerializedName("epg_id") val epgId: Int?,
    @SerializedName("streams_api_url") val streamsApiUrl: String?,
    @SerializedName("epg_api_url") val epgApiUrl: String?,
    @SerializedName("tracking") val tracking: Tracking?,
)
