package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "uid_mark_object" section: the user id token shown over the video.
 */
data class Watermark(
    @SerializedName("uid_token") val uidToken: String?,
)
