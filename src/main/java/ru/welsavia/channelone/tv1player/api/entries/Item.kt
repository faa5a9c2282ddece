package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * An extra entry of the streams API answer.
 */
data class Item(
    @SerializedName("url") val url: String?,
)
