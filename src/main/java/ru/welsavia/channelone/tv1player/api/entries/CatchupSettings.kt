package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "catchup_settings" section: whether timeshift (DVR) and the recorded list (VOD) are on.
 */
data class CatchupSettings(
    @SerializedName("is_dvr_enabled") val isDvrEnabled: Boolean?,
    @SerializedName("is_vod_enabled") val isVodEnabled: Boolean?,
)
