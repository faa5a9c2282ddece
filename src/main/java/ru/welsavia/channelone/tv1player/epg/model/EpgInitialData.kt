package ru.welsavia.channelone.tv1player.epg.model

/**
 * The EPG URL, how often it is requested again and how often the current programme is checked
 * (both in milliseconds).
 */
data class EpgInitialData(
    val epgUrl: String,
    val requestRepeatMs: Long,
    val refreshRepeatMs: Long,
)
