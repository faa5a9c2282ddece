// Stand-in for the ad SDK's VAST processing callbacks (the SDK is not served).
package ru.lorveren.ctc_android_adsdk.adSettings

import ru.lorveren.models.Ad

interface VastProcessingListener {
    fun endPlayingAd(ad: Ad.InLine, vastSessionId: String)
    fun endProcessingAd(ad: Ad.InLine, vastSessionId: String)
    fun startPlayingAd(ad: Ad.InLine, vastSessionId: String)
    fun gotNoBannerWhileUnwrap(ad: Ad.Wrapper, vastSessionId: String)
    fun gotWrapperAd(ad: Ad.Wrapper, vastSessionId: String)
    fun gotErrorWhileUnwrap(ad: Ad.Wrapper, error: Throwable, vastSessionId: String)
}
