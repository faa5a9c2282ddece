package ru.welsavia.channelone.tv1player.api.model

import ru.welsavia.channelone.tv1player.player.model.VideoType

/**
 * The source order for viewers whose geo code is in [geo].
 */
data class GeoSrcOrder(
    val geo: List<String>,
    val srcOrder: List<VideoType>,
)
