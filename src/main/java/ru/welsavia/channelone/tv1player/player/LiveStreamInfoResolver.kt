/*
 * Turns live, DVR and VOD balancer data into ordered fallback queues of playable sources.
 * Construction and each updateWith call rebuild all three queues. Callers read the head stream,
 * report a failure to drop it, and move on until the queue is empty.
 */
package ru.welsavia.channelone.tv1player.player

import java.util.LinkedList

import ru.welsavia.channelone.tv1player.api.model.SrcOrder
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.player.model.BalancerData
import ru.welsavia.channelone.tv1player.player.model.LiveStreamInfo
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.VideoType
import ru.welsavia.channelone.tv1player.player.model.mapper.StreamDataMapper
import ru.welsavia.channelone.tv1player.util.Loggi

class LiveStreamInfoResolver @JvmOverloads constructor(
    private val liveStreamInfo: LiveStreamInfo,
    private val srcOrder: SrcOrder,
    private val initialBitrate: Int = Int.MAX_VALUE
) {

    data class MappedStreamInfo(
        val urlsQueue: LinkedList<SourceInfo>
    ) {
        /**
         * Peeks without removing, so it returns the same source until reportCurrentStreamError is
         * called. On an empty queue it throws, so check hasStreams first.
         */
        val streamToPlay: SourceInfo
            get() {
                return urlsQueue.peek()
                    ?: throw EmptyUrlsQueueException("Queue is empty")
            }

        /**
         * Dropping the head makes the next fallback current. On an empty queue nothing happens.
         * Only the first 10 characters of the URL are logged.
         */
        fun reportCurrentStreamError() {
            if (!urlsQueue.isEmpty()) {
                val failed = urlsQueue.poll()
                Loggi.e("StreamResolver", "Current url is failed. Dropping: ${failed?.stream?.url?.take(10)}")
            }
        }

        fun hasStreams(): Boolean = !urlsQueue.isEmpty()

        /**
         * Returns false on an empty queue, because a null head is not in the list.
         */
        fun isNeedDrmInfo(): Boolean =
            urlsQueue.peek()?.videoType in listOf(VideoType.MPDP, VideoType.MPD)
    }

    /**
     * Assigned by updateWith in init, so all three queues exist right after construction.
     */
    lateinit var mappedStreamInfo: MappedStreamInfo

    lateinit var dvrMappedStreamInfo: MappedStreamInfo

    lateinit var vodMappedStreamInfo: MappedStreamInfo

    init {
        updateWith(liveStreamInfo)
    }

    fun updateWith(newLiveStreamInfo: LiveStreamInfo) {
        // Parts missing from the new info fall back to the constructor's info, not to the last
        // update. For example, after updating with only DVR and then with only live, DVR returns
        // to the constructor's DVR data.
        val info = LiveStreamInfo(
            newLiveStreamInfo.live ?: liveStreamInfo.live,
            newLiveStreamInfo.dvr ?: liveStreamInfo.dvr,
            newLiveStreamInfo.vod ?: liveStreamInfo.vod
        )
        // Each call builds new queue objects, so failures reported on the old queues no longer
        // apply.
        this.mappedStreamInfo = MappedStreamInfo(createStreamUrlsQueue(info.live))
        this.dvrMappedStreamInfo = MappedStreamInfo(createStreamUrlsQueue(info.dvr))
        this.vodMappedStreamInfo = MappedStreamInfo(createStreamUrlsQueue(info.vod))
    }

    fun getLiveStreamData(): MappedStreamInfo {
        return mappedStreamInfo
    }

    fun getDvrStreamData(): MappedStreamInfo {
        return dvrMappedStreamInfo
    }

    fun getVodStreamData(): MappedStreamInfo {
        return vodMappedStreamInfo
    }

    private fun createStreamUrlsQueue(balancer: BalancerData?): LinkedList<SourceInfo> {
        if (balancer == null) return LinkedList()
        // Uses the source order of the first geo entry whose geo set contains the balancer's geo.
        // If no entry matches, it uses the main order.
        val orderedSrcStreams = srcOrder.geoSrcOrders.find { balancer.geo in it.geo }?.srcOrder
            ?: srcOrder.mainSrcOrder

        // Each type expands to all of its URLs in turn. For example, an order of [HLS, MPD] puts
        // every HLS source before any MPD source.
        return LinkedList(orderedSrcStreams.flatMap { mapByVideoType(it, balancer) })
    }

    private fun mapByVideoType(type: VideoType, balancer: BalancerData): List<SourceInfo> {
        return when (type) {
            VideoType.MPDP -> StreamDataMapper.mapMpdpUrls(
                balancer.liveMpdpStreamPlaylist,
                balancer.dashTimeStampDeltaMs,
                balancer.timeZoneMs,
                initialBitrate,
                balancer.p2pMode
            )

            VideoType.MPD -> StreamDataMapper.mapMpdUrls(
                balancer.liveMpdStreamPlaylist,
                balancer.dashTimeStampDeltaMs,
                balancer.timeZoneMs,
                initialBitrate,
                balancer.p2pMode
            )

            VideoType.HLS -> StreamDataMapper.mapHlsUrls(
                balancer.liveHlsStreamPlaylist,
                balancer.hlsTimeStampDeltaMs,
                balancer.timeZoneMs,
                initialBitrate,
                balancer.p2pMode
            )

            else -> {
                // Unsupported types add no sources, so they are skipped in the queue.
                Loggi.w("Unsupported streaming format")
                emptyList()
            }
        }
    }

    /**
     * Clears only the live queue, in place, so MappedStreamInfo instances already returned by
     * getLiveStreamData also become empty until updateWith rebuilds them.
     */
    fun clearLiveStreams() {
        mappedStreamInfo.urlsQueue.clear()
    }

}
