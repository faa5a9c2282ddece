/*
 * Pairs a numeric feedback option id with its text; both are null when missing.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

data class FeedbackJSONOption(
    @SerializedName("id") val id: Int?,
    @SerializedName("value") val value: String?
)
