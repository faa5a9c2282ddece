/*
 * Deserializes restriction endpoint URLs and a poll period, then converts them into an
 * InternetRestrictionWhiteList with the period normalized.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName
import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList

data class InternetRestrictionEntry(
    @SerializedName("internet_restriction_regular_url") val regularUrl: String?,
    @SerializedName("internet_restriction_white_list_url") val whiteListUrl: String?,
    @SerializedName("internet_restriction_request_period_sec") private val _requestPeriodSec: Int?
) {
    /**
     * URLs pass through unchanged and may be null; only the period is corrected.
     */
    fun toInternetRestrictionWhiteList() = InternetRestrictionWhiteList(
        regularUrl,
        whiteListUrl,
        normalizeRequestPeriodSec(_requestPeriodSec)
    )

    /**
     * For example, 30 stays 30, while null, 0 or -5 all become the default.
     */
    private fun normalizeRequestPeriodSec(requestPeriodSec: Int?): Int {
        // Missing or non-positive periods fall back to 600 seconds
        return if (requestPeriodSec != null && requestPeriodSec > 0) {
            requestPeriodSec
        } else {
            600
        }
    }
}
