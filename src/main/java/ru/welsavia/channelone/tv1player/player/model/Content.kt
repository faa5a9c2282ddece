/*
 * Closed set of content modes; only VOD carries data, its program id.
 */
package ru.welsavia.channelone.tv1player.player.model

sealed class Content {
    class LIVE : Content()
    class DVR : Content()
    data class VOD(val programId: String) : Content()
}
