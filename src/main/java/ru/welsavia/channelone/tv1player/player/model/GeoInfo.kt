package ru.welsavia.channelone.tv1player.player.model

/** Where the streams API placed the viewer. */
data class GeoInfo(val country: String?, val geo: String?)
