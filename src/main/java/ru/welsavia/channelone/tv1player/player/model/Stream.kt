package ru.welsavia.channelone.tv1player.player.model

/**
 * One playlist URL given by the streams API.
 */
data class Stream(val url: String)
