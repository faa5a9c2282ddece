package ru.welsavia.channelone.tv1player.api.model

/**
 * Where the selected orbit's streams and EPG come from: the live streams API URLs in the order
 * they are tried, the DVR API URL, the EPG URL and
 * the orbit's EPG id.
 */
data class LiveStreamApiDataSource(
    val liveApiUrls: List<String>,
    val dvrApiUrl: String?,
    val epgUrl: String?,
    val epgId: String,
)
