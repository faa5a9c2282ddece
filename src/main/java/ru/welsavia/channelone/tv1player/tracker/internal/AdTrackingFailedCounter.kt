package ru.welsavia.channelone.tv1player.tracker.internal

/**
 * Failed ad-tracking calls counted per ad (the same ad data without its count).
 */
internal object AdTrackingFailedCounter {

    private val counters = mutableMapOf<AdTrackingData, AdTrackingData>()

    private fun AdTrackingData.key() = copy(adTrackingFailedErrorCount = null)

    /** One more failure of this ad. */
    @Synchronized
    fun add(adTrackingData: AdTrackingData) {
        val key = adTrackingData.key()
        var entry = counters[key] ?: key
        counters[key] = ++entry
    }

    @Synchronized
    fun get(adTrackingData: AdTrackingData): AdTrackingData? = counters[adTrackingData.key()]

    @Synchronized
    fun remove(adTrackingData: AdTrackingData) {
        counters.remove(adTrackingData.key())
    }
}
