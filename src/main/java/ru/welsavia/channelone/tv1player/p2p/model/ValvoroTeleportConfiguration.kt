package ru.welsavia.channelone.tv1player.p2p.model

import com.dorsaren.core.SegmentType

/**
 * The p2p settings of the remote config, mustaches resolved: the engine key and script, the URL
 * markers of the segments it may deliver, and the markers of each segment type.
 */
data class ValvoroTeleportConfiguration(
    val apiKey: String?,
    val scriptUrl: String?,
    val segmentTypes: List<String>,
    val segmentTypesV2: Map<SegmentType, List<String>>,
)
