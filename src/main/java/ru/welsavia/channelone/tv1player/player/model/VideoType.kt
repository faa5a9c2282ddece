package ru.welsavia.channelone.tv1player.player.model

/**
 * Stream formats named in the remote config's source order ("HLS", "MPD", "MPDP").
 */
enum class VideoType {
    HLS,
    MPD,
    MPDP,
    UNKNOWN,
}
