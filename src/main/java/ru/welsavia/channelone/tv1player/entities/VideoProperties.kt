package ru.welsavia.channelone.tv1player.entities

/**
 * One video track of the stream: its frame size and its bitrate in bits per second.
 */
data class VideoProperties(
    val height: Int,
    val width: Int,
    val bitrate: Int,
)
