/*
 * Holds the details of one ad event for tracking, where every field except adType is optional. The
 * increment operator returns a copy with the failure count raised by one.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import ru.welsavia.channelone.tv1player.player.model.AdType

data class AdTrackingData(
    val adType: AdType,
    val vastUrl: String? = null,
    val contentUrl: String? = null,
    val contentType: String? = null,
    val bannerId: String? = null,
    val adTrackingUrl: String? = null,
    val adTrackingFailedHttpStatus: Int? = null,
    val adTrackingFailedErrorCount: Int? = null,
    val erid: String? = null,
    val isAdPod: Boolean? = false,
    val requestAdCount: Int? = null,
    val playAdCount: Int? = null,
    val bitrate: Int? = null
) {
    /**
     * A null count is treated as zero, so the first increment gives 1. Writing `data++` on a var
     * replaces it with the copy.
     */
    operator fun inc(): AdTrackingData {
        return copy(adTrackingFailedErrorCount = (adTrackingFailedErrorCount ?: 0) + 1)
    }
}
