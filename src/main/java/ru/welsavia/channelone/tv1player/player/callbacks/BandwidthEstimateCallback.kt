/*
 * Receives each new bandwidth estimate value, passed as a Long.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

interface BandwidthEstimateCallback {
    fun onBandwidthEstimateChanged(bandwidthEstimateBps: Long)
}
