/*
 * Holds optional VAST and content URLs, both null by default.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

data class TvisTrackingData(
    val vastUrl: String? = null,
    val contentUrl: String? = null
)
