/*
 * Implements the VAST processing callbacks for AdWrapper, ignoring every event except the start of
 * ad playback, which it passes on to onAdStarted.
 */
package com.eltedor.domashniy.player.ads

import ru.lorveren.ctc_android_adsdk.adSettings.VastProcessingListener
import ru.lorveren.models.Ad

internal class AdWrapperVastListener(
    private val onAdStarted: () -> Unit
) : VastProcessingListener {
    override fun gotWrapperAd(ad: Ad.Wrapper, vastSessionId: String) {
        //do nothing
    }

    override fun endProcessingAd(ad: Ad.InLine, vastSessionId: String) {
        //do nothing
    }

    override fun gotErrorWhileUnwrap(ad: Ad.Wrapper, error: Throwable, vastSessionId: String) {
        //do nothing
    }

    override fun gotNoBannerWhileUnwrap(ad: Ad.Wrapper, vastSessionId: String) {
        //do nothing
    }

    /**
     * Runs for each inline ad that begins playing; AdWrapper supplies its onAdPlaybackStarted
     * here.
     */
    override fun startPlayingAd(ad: Ad.InLine, vastSessionId: String) {
        onAdStarted()
    }

    override fun endPlayingAd(ad: Ad.InLine, vastSessionId: String) {
        //do nothing
    }
}
