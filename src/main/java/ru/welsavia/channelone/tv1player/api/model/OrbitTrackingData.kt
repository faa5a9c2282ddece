package ru.welsavia.channelone.tv1player.api.model

import ru.welsavia.channelone.tv1player.api.entries.Tracking

/**
 * The tracking of the selected orbit; null when the orbit has none of its own.
 */
data class OrbitTrackingData(
    val tracking: Tracking?,
)
