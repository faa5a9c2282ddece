package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * What the host's access token carries: where to ask whether the player must switch to a
 * reserve config, and the config URL it belongs to.
 */
data class VLightConfig(
    @SerializedName("beat_url") val beatUrl: String?,
    @SerializedName("config_url") val configUrl: String?,
)
