package ru.welsavia.channelone.tv1player.player.model

/**
 * The orbit the player plays, as told to the host; [epgId] is -1 when it has none.
 */
data class OrbitInfo(
    val title: String,
    val epgId: Int,
    val timezoneOffsetSec: Int?,
)
