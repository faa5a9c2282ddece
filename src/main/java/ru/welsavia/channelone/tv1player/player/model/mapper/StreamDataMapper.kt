/*
 * Builds one SourceInfo per stream URL for the HLS, MPD or MPDP format. Every source built in one
 * call shares the same timestamp delta, time-zone offset, initial bitrate and p2p mode. The three
 * public methods differ only in the VideoType they pass to the private map.
 */
package ru.welsavia.channelone.tv1player.player.model.mapper

import com.dorsaren.core.PeeringMode
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.Stream
import ru.welsavia.channelone.tv1player.player.model.VideoType

/**
 * Turns a balancer's playlists of one format into playable sources, in the balancer's order.
 */
internal object StreamDataMapper {

    /**
     * Streams are not checked here, so a blank URL in the list would become a source too.
     */
    fun mapHlsUrls(
        streams: List<Stream>,
        timestampDeltaMs: Long,
        timeZoneMs: Long,
        initialBitrate: Int,
        p2pMode: PeeringMode?,
    ): List<SourceInfo> = map(VideoType.HLS, streams, timestampDeltaMs, timeZoneMs, initialBitrate, p2pMode)

    fun mapMpdUrls(
        streams: List<Stream>,
        timestampDeltaMs: Long,
        timeZoneMs: Long,
        initialBitrate: Int,
        p2pMode: PeeringMode?,
    ): List<SourceInfo> = map(VideoType.MPD, streams, timestampDeltaMs, timeZoneMs, initialBitrate, p2pMode)

    fun mapMpdpUrls(
        streams: List<Stream>,
        timestampDeltaMs: Long,
        timeZoneMs: Long,
        initialBitrate: Int,
        p2pMode: PeeringMode?,
    ): List<SourceInfo> = map(VideoType.MPDP, streams, timestampDeltaMs, timeZoneMs, initialBitrate, p2pMode)

    /**
     * Result size and order match the input: an empty list gives an empty list, and duplicate
     * streams give duplicate sources.
     */
    private fun map(
        type: VideoType,
        streams: List<Stream>,
        timestampDeltaMs: Long,
        timeZoneMs: Long,
        initialBitrate: Int,
        p2pMode: PeeringMode?,
    ): List<SourceInfo> = streams.map { stream ->
        SourceInfo(type, stream, timestampDeltaMs, timeZoneMs, initialBitrate, p2pMode)
    }
}
