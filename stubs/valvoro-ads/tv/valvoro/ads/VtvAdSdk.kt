// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads

import android.view.ViewGroup
import tv.valvoro.ads.entries.Ad
import tv.valvoro.ads.entries.ConnectionTimeouts
import tv.valvoro.ads.listeners.AdOverlayTrackingListener
import tv.valvoro.ads.listeners.AdProcessingListener
import tv.valvoro.ads.listeners.AdsBlockListener

/**
 * One ad block. This stand-in finds no creative: prepare() reports a block with no creatives and
 * play() reports the block completed at once.
 */
class VtvAdSdk private constructor(
    private val ads: List<Ad>,
    private val adsBlockListener: AdsBlockListener?,
) {
    enum class PreloadPolicy { FirstQuartile, SecondQuartile, ThirdQuartile }

    enum class TimeoutSlotBehaviour { NextLoad, EndSlot }

    fun prepare() {
        adsBlockListener?.onAdsBlockStarted()
        adsBlockListener?.onAdPrepared(false)
    }

    fun play() {
        adsBlockListener?.onAdsBlockCompleted()
    }

    fun release() = Unit

    fun getVastURL(): String? = (ads.firstOrNull() as? Ad.Vast)?.url
    fun getCreativeURL(): String? = null
    fun getCreativeMimetype(): String? = null
    fun getBannerId(): String? = null
    fun getErid(): String? = null

    class Builder(position: Ad.Position, private val ads: List<Ad>, container: ViewGroup) {
        private var adsBlockListener: AdsBlockListener? = null

        fun setIsTvPlayer(isTvPlayer: Boolean) = this
        fun setMustaches(mustaches: Map<String, String>) = this
        fun setBrackets(brackets: Map<String, String>) = this
        fun setAdOverlayTrackingListener(listener: AdOverlayTrackingListener) = this
        fun setAdProcessingListener(listener: AdProcessingListener) = this
        fun setAdsBlockListener(listener: AdsBlockListener) = apply { adsBlockListener = listener }
        fun setPreloadPolicy(policy: PreloadPolicy) = this
        fun setTimeoutPerCreative(timeoutMs: Long) = this
        fun setMediaPlayHeadTs(timestampMs: Long) = this
        fun setConnectionTimeouts(timeouts: ConnectionTimeouts) = this
        fun setAdLoadingTimeoutMs(timeoutMs: Long) = this
        fun setSlotLength(lengthSec: Long) = this
        fun setAdTimeoutSlotBehaviour(behaviour: TimeoutSlotBehaviour) = this
        fun setMaxCreativeOverdoCount(count: Int) = this
        fun setMimetypeOrder(order: List<String>) = this
        fun build() = VtvAdSdk(ads, adsBlockListener)
    }
}
