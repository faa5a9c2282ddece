package ru.welsavia.channelone.tv1player.player.model

/**
 * One playlist URL given by the streams API.
 */
open class Stream(val url: String) {
    override fun equals(other: Any?) = other is Stream && other.url == url
    override fun hashCode() = url.hashCode()
    override fun toString() = "Stream(url=$url)"
}
