package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

/**
 * The ad-injection schedule: the ad slots of the stream and whether linear ads and the
 * interactive overlay are allowed.
 */
data class AdInjectSchedule(
    @SerializedName("ad_injections") val adInjections: List<AdInjection>?,
    @SerializedName("linear_advertisement_allowed") private val _linearAdvertisementAllowed: Boolean?,
    @SerializedName("tvis_allowed") private val _tvisAllowed: Boolean?,
) {
    // Both default to allowed when the schedule does not say.
    val linearAdvertisementAllowed: Boolean
        get() = _linearAdvertisementAllowed ?: true

    val tvisAllowed: Boolean
        get() = _tvisAllowed ?: true

    companion object {
        fun emptyAdInjectSchedule() = AdInjectSchedule(emptyList(), null, null)
    }
}
