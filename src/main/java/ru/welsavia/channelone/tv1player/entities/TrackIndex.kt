package ru.welsavia.channelone.tv1player.entities

/**
 * Where a video track sits in the renderer's track groups, with its bitrate.
 */
data class TrackIndex(
    val groupIndex: Int,
    val trackIndex: Int,
    val bitrateKbs: Int,
) {
    val isGroupFound: Boolean
        get() = groupIndex >= 0

    val isTrackFound: Boolean
        get() = trackIndex >= 0
}
