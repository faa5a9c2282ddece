package ru.welsavia.channelone.tv1player.api.model

import ru.welsavia.channelone.tv1player.player.model.VideoType

/**
 * In which order the stream formats are tried: by geo first, else [mainSrcOrder].
 */
data class SrcOrder(
    val geoSrcOrders: List<GeoSrcOrder>,
    val mainSrcOrder: List<VideoType>,
) {
    companion object {
        fun defaultSourceOrder(): List<VideoType> = listOf(VideoType.HLS, VideoType.MPD, VideoType.MPDP)

        fun completeDefaultSrcOrder() = SrcOrder(emptyList(), defaultSourceOrder())
    }
}
