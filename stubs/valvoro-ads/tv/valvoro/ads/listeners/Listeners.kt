// Stand-in for the vendor ad SDK tv.valvoro.ads (absent from the tree): it plays no ad and says so
// through the listeners the player gives it. Only the members the code calls.
package tv.valvoro.ads.listeners

import android.view.KeyEvent
import tv.valvoro.ads.entries.AdData

interface AdsBlockListener {
    fun onAdsBlockStarted()
    fun onAdRequest(adData: AdData)
    fun onAdPrepared(hasCreatives: Boolean)
    fun onAdsBlockCompleted()
    fun onAdRequestError(vastUrl: String, error: Throwable)
}

interface AdOverlayTrackingListener {
    fun onSizeChanged(left: Double, top: Double, width: Double, height: Double)
    fun onTimeUpdate(durationSec: Int)
    fun onBuffering(isBuffered: Boolean)
    fun onPlay()
    fun onExpanded()
    fun onKeyPressed(keyCode: Int, event: KeyEvent)
}

/** A creative starts and ends playing, fails, or the user follows its link. */
interface AdProcessingListener {
    fun onStartPlayingAd(adData: AdData)
    fun onEndPlayingAd(adData: AdData)
    fun onAdError(adData: AdData?, error: Throwable)
    fun onAdClickThrough(adData: AdData)
}
