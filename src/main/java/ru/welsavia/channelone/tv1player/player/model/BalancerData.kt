/*
 * Carries per-format live stream lists, HLS and DASH timestamp deltas, a time zone offset and an
 * optional peering mode.
 */
package ru.welsavia.channelone.tv1player.player.model

import com.dorsaren.core.PeeringMode

data class BalancerData(
    val country: String?,
    val geo: String?,
    val liveHlsStreamPlaylist: List<Stream>,
    val liveMpdStreamPlaylist: List<Stream>,
    val liveMpdpStreamPlaylist: List<Stream>,
    val hlsTimeStampDeltaMs: Long,
    val dashTimeStampDeltaMs: Long,
    val timeZoneMs: Long,
    val p2pMode: PeeringMode?
) {
    /**
     * Returns false as soon as any one of the three playlists has an entry.
     */
    fun hasNotStreamLink(): Boolean =
        liveHlsStreamPlaylist.isEmpty() && liveMpdpStreamPlaylist.isEmpty() && liveMpdStreamPlaylist.isEmpty()
}
