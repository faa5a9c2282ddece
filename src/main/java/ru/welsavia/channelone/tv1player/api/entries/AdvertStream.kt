package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The "ads_config_object" section: the config's own adverts per position, used when the ads
 * priority is MAIN.
 */
data class AdvertStream(
    @SerializedName("preroll") val preroll: List<AdEntry?>?,
    @SerializedName("midroll") val midroll: List<AdEntry?>?,
    @SerializedName("pauseroll") val pauseroll: List<AdEntry?>?,
    @SerializedName("catchup_preroll") val catchupPreroll: List<AdEntry?>?,
    @SerializedName("catchup_midroll") val catchupMidroll: List<AdEntry?>?,
    @SerializedName("catchup_pauseroll") val catchupPauseroll: List<AdEntry?>?,
)
