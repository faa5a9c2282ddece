package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import ru.welsavia.channelone.tv1player.tracker.internal.TvisTrackingData
import ru.valvoro.tvis.models.TvisAdData
import tv.valvoro.ads.entries.AdData

object AdTrackingMapper {
    /**
     * divId is always 1. A missing isAdPod counts as not a pod.
     */
    fun mapAdDataToAdTrackingData(ad: AdData, adType: AdType) = AdTrackingData(
        adType = adType,
        vastUrl = ad.vastUrl,
        adRequestUrl = ad.contentUrl,
        contentType = ad.contentType,
        template = ad.bannerId,
        sspUrlCreative = ad.adTrackingUrl,
        adTrackingFailedHttpStatusCode = ad.adTrackingFailedHttpStatus,
        divId = 1,
        erid = ad.erid,
        pod = ad.isAdPod ?: false,
        requestAdCount = ad.requestAdCount,
        playAdCount = ad.playAdCount,
        adBitrate = ad.bitrate
    )

    fun mapTvisAdDataToTvisTrackingData(data: TvisAdData) =
        TvisTrackingData(vastUrl = data.vastUrl, adRequestUrl = data.creativeUrl)
}
