/*
 * Converts ad engine data into tracker models by copying fields one to one; for AdData the caller
 * supplies the ad type, which the engine data does not carry.
 */
package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import ru.welsavia.channelone.tv1player.tracker.internal.TvisTrackingData
import ru.valvoro.tvis.models.TvisAdData
import tv.valvoro.ads.entries.AdData

object AdTrackingMapper {
    /**
     * A missing isAdPod counts as not a pod.
     */
    fun mapAdDataToAdTrackingData(ad: AdData, adType: AdType) = AdTrackingData(
        adType = adType,
        vastUrl = ad.vastUrl,
        contentUrl = ad.contentUrl,
        contentType = ad.contentType,
        bannerId = ad.bannerId,
        adTrackingUrl = ad.adTrackingUrl,
        adTrackingFailedHttpStatus = ad.adTrackingFailedHttpStatus,
        erid = ad.erid,
        isAdPod = ad.isAdPod ?: false,
        requestAdCount = ad.requestAdCount,
        playAdCount = ad.playAdCount,
        bitrate = ad.bitrate
    )

    /**
     * Only two fields are carried over: the TVIS creativeUrl becomes the tracker's contentUrl, and
     * vastUrl is kept as is.
     */
    fun mapTvisAdDataToTvisTrackingData(data: TvisAdData) =
        TvisTrackingData(vastUrl = data.vastUrl, contentUrl = data.creativeUrl)
}
