/*
 * Holds two URLs and a request period in seconds; it counts as configured only when both URLs are
 * non-blank.
 */
package ru.welsavia.channelone.tv1player.api.model

data class InternetRestrictionWhiteList(
    val regularUrl: String?,
    val whiteListUrl: String?,
    val requestPeriodSec: Int
) {
    internal companion object {
        /**
         * Gives no URLs and 600 seconds, so isConfigured is false.
         */
        fun default() = InternetRestrictionWhiteList(
            regularUrl = null,
            whiteListUrl = null,
            requestPeriodSec = 10 * 60
        )
    }

    val isConfigured: Boolean
        get() = !regularUrl.isNullOrBlank() && !whiteListUrl.isNullOrBlank()

}
