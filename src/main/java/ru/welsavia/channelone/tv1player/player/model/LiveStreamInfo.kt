package ru.welsavia.channelone.tv1player.player.model

/**
 * The streams of the live, DVR and VOD balancers; a part is null until its API has answered.
 */
data class LiveStreamInfo(
    val live: BalancerData?,
    val dvr: BalancerData?,
    val vod: BalancerData?,
)
