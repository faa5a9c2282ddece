/*
 * Relays the ad SDK's creative events for one fixed ad type. Each callback maps the AdData to
 * tracking data for the optional statistic tracker, then notifies the manager's callbacks.
 */
package ru.welsavia.channelone.tv1player.ad

import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.listeners.AdProcessingListener

/**
 * Hands the ad SDK's creative events of one ad type to the player and the tracker.
 */
internal class PlayerAdManagerImplAdProcessingListener(
    private val adType: AdType,
    private val manager: PlayerAdManagerImpl,
) : AdProcessingListener {

    override fun onStartPlayingAd(adData: AdData) {
        // The manager's shared started flag is set before tracking and before the callbacks run.
        manager.isAdStarted.set(true)
        manager.valvoroStatisticTracker?.creativeStart(AdTrackingMapper.mapAdDataToAdTrackingData(adData, adType))
        manager.callbacks.onStartPlayingAd(adData, adType)
    }

    override fun onEndPlayingAd(adData: AdData) {
        manager.valvoroStatisticTracker?.creativeEnd(AdTrackingMapper.mapAdDataToAdTrackingData(adData, adType))
        manager.callbacks.onEndPlayingAd()
    }

    override fun onAdError(adData: AdData?, error: Throwable) {
        // An error can come without AdData; the tracking data then holds only the ad type. The
        // error is tracked through the manager rather than through the tracker directly.
        val trackingData = adData?.let { AdTrackingMapper.mapAdDataToAdTrackingData(it, adType) } ?: AdTrackingData(adType)
        manager.trackCreativeError(trackingData, error)
        manager.callbacks.onAdError(adType)
    }

    override fun onAdClickThrough(adData: AdData) {
        manager.valvoroStatisticTracker?.advertClick(AdTrackingMapper.mapAdDataToAdTrackingData(adData, adType))
        manager.callbacks.onAdOverlayGoTo()
    }
}
