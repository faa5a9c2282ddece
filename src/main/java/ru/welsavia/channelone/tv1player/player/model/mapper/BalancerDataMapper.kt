package ru.welsavia.channelone.tv1player.player.model.mapper

import ru.welsavia.channelone.tv1player.api.entries.LiveStreamList
import ru.welsavia.channelone.tv1player.player.model.BalancerData
import ru.welsavia.channelone.tv1player.player.model.Stream

/**
 * A streams API answer as a balancer: its playlists and its time offsets, seconds made
 * milliseconds.
 */
internal object BalancerDataMapper {

    fun map(list: LiveStreamList, isP2pConfigured: Boolean): BalancerData = BalancerData(
        country = list.country,
        geo = list.geo,
        liveHlsStreamPlaylist = list.hls.toStreams(),
        liveMpdStreamPlaylist = list.mpd.toStreams(),
        liveMpdpStreamPlaylist = list.mpdp.toStreams(),
        hlsTimeStampDeltaMs = (list.hlsTimeStampDelta ?: 0) * 1000L,
        dashTimeStampDeltaMs = (list.dashTimeStampDelta ?: 0) * 1000L,
        timeZoneMs = (list.clientTimezoneDelta ?: 0) * 1000L,
        // Without a p2p configuration the answer's mode is not used.
        p2pMode = if (isP2pConfigured) list.p2pMode else null,
    )

    private fun List<String>?.toStreams(): List<Stream> =
        this?.filter { it.isNotBlank() }?.map { Stream(it) } ?: emptyList()
}
