/*
 * Holds a video item's balancer, posters, age restriction, duration and live flag; emptyVod gives
 * a blank default with zero duration.
 */
package ru.welsavia.channelone.tv1player.epg.model

data class Vod(
    var balancer: String?,
    val poster: String,
    val defaultPoster: String?,
    val ageRestriction: String?,
    val duration: Int,
    var isLiveStream: Boolean = false,
) {
    companion object {
        fun emptyVod() = Vod(
            "",
            "",
            null,
            "",
            0,
        )
    }
}
