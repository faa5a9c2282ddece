/*
 * Bundles the selected stream with its video type, time offsets, initial bitrate and optional
 * peering mode.
 */
package ru.welsavia.channelone.tv1player.player.model

import com.dorsaren.core.PeeringMode

data class SourceInfo(
    val videoType: VideoType,
    val stream: Stream,
    val timestampDelta: Long,
    val timeZoneDelta: Long,
    val initialBitrate: Int,
    val p2pMode: PeeringMode?
)
