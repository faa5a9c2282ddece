package ru.welsavia.channelone.tv1player.api.model

import ru.welsavia.channelone.tv1player.api.entries.Tracking

/**
 * A regional feed of the channel: the viewers whose time-zone offset is [timezoneOffsetSec] get
 * its streams, its EPG and its tracking.
 */
data class Orbit(
    val title: String,
    val timezoneOffsetSec: Int?,
    val epgId: Int,
    val streamsApiUrl: String?,
    val epgApiUrl: String?,
    val tracking: Tracking?,
)
