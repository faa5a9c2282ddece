package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "video_player_configuration" section: the player's own network timeouts.
 */
data class VideoPlayerConfigurationModel(
    @SerializedName("connect_timeout_sec") private val _connectTimeoutSec: Int?,
    @SerializedName("read_timeout_sec") private val _readTimeoutSec: Int?,
) {
    // Absent, zero or negative gives the SDK default (8 s).
    val playerConnectTimeoutMs: Int
        get() = _connectTimeoutSec?.takeIf { it > 0 }?.let { it * 1000 } ?: 8000

    val playerReadTimeoutMs: Int
        get() = _readTimeoutSec?.takeIf { it > 0 }?.let { it * 1000 } ?: 8000
}
