/*
 * Plays a VPAID unit in a WebView created for each play call. The page loads the unit's script and
 * forwards its events to a Kotlin bridge, while play suspends on a CompletableDeferred. AdStopped,
 * AdError, stopAd or release complete that deferred, and the time limit ends the wait otherwise.
 * Either way the WebView is then destroyed and removed.
 */
package ru.valvoro.ctc_android_adsdk.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.interfaces.AdView
import ru.valvoro.models.ErrorTracking
import ru.valvoro.models.VPaidModel
import tv.valvoro.ads.utils.AdCounter

/**
 * Runs a VPAID creative (a JavaScript ad unit) in a WebView: loads its script, calls initAd and
 * startAd, and ends when the unit stops, fails or runs past the time left.
 */
internal class VPaidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), AdView {

    /**
     * Set by prepare; play, page and every getter below read it, so prepare must be called first.
     */
    private lateinit var model: VPaidModel
    private lateinit var tracker: CreativeTracker
    private var webView: WebView? = null
    /**
     * The current play call's deferred, kept so that stopAd and release can end its wait.
     */
    private var finished: CompletableDeferred<Unit>? = null

    fun prepare(model: VPaidModel, settings: VastSettings, requestNum: Int) {
        this.model = model
        tracker = CreativeTracker(settings, requestNum)
    }

    /**
     * Suspends until the unit stops or fails, stopAd or release is called, or adMsecLeft
     * milliseconds pass. withTimeoutOrNull turns the timeout into a normal return, and the finally
     * block also runs when the caller is cancelled.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override suspend fun play(adMsecLeft: Long) {
        AdCounter.playAdCount++
        val done = CompletableDeferred<Unit>()
        finished = done
        val web = WebView(context).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(Bridge(done), BRIDGE)
        }
        webView = web
        addView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The script URL doubles as the base URL, so the page runs with the unit's address as its
        // origin.
        web.loadDataWithBaseURL(model.mediaUrl, page(), "text/html", "UTF-8", null)
        try {
            withTimeoutOrNull(adMsecLeft) { done.await() }
        } finally {
            release()
            removeView(web)
        }
    }

    /** The page that hosts the unit and reports its events to [Bridge]. */
    private fun page(): String {
        val p = model.parameters
        // JSONObject escapes the parameters into an object literal, {"AdParameters": "..."}; a
        // null value becomes the empty string.
        val creativeData = JSONObject().put("AdParameters", p.adParameters.orEmpty()).toString()
        return """
            <html><body style="margin:0;background:#000">
            <div id="slot" style="width:100%;height:100%"></div><video id="video" style="width:100%;height:100%"></video>
            <script src="${model.mediaUrl}"></script>
            <script>
              var ad = window.getVPAIDAd && window.getVPAIDAd();
              if (!ad) { $BRIDGE.onError(); } else {
                ['AdStarted','AdImpression','AdVideoFirstQuartile','AdVideoMidpoint','AdVideoThirdQuartile','AdVideoComplete','AdClickThru']
                  .forEach(function (e) { ad.subscribe(function () { $BRIDGE.onEvent(e); }, e); });
                ad.subscribe(function () { $BRIDGE.onStopped(); }, 'AdStopped');
                ad.subscribe(function () { $BRIDGE.onError(); }, 'AdError');
                ad.subscribe(function () { ad.startAd(); }, 'AdLoaded');
                ad.initAd(${p.width}, ${p.height}, '${p.viewMode.value}', ${p.bitrate}, $creativeData,
                  { slot: document.getElementById('slot'), videoSlot: document.getElementById('video') });
              }
            </script></body></html>
        """.trimIndent()
    }

    /**
     * Its methods are called from JavaScript on a WebView background thread, not the main thread;
     * completing the deferred from there is allowed.
     */
    private inner class Bridge(private val done: CompletableDeferred<Unit>) {
        @JavascriptInterface
        fun onEvent(event: String) {
            // Impressions and click-throughs use their own URL lists. The other subscribed events
            // are renamed to VAST tracking names and looked up in trackingEvents; for example,
            // AdVideoMidpoint becomes midpoint.
            when (event) {
                "AdImpression" -> tracker.track(event, model.impressions)
                "AdClickThru" -> tracker.click(context, model.videoClicks)
                else -> VPAID_EVENTS[event]?.let { tracker.track(it, model.trackingEvents[it]) }
            }
        }

        @JavascriptInterface
        fun onStopped() {
            done.complete(Unit)
        }

        @JavascriptInterface
        fun onError() {
            // Also reached when the page finds no getVPAIDAd function, so a unit that never loads
            // ends play with an UnsupportedMediaFileError.
            tracker.trackError(ErrorTracking.UnsupportedMediaFileError(), model.errors)
            done.complete(Unit)
        }
    }

    override fun stopAd() {
        webView?.evaluateJavascript("window.getVPAIDAd && ad && ad.stopAd();", null)
        // Completing here makes play return at once, even if the unit never answers with
        // AdStopped.
        finished?.complete(Unit)
    }

    /**
     * play's finally block calls this too; a second call finds webView null, and completing a
     * finished deferred again has no effect.
     */
    override fun release() {
        webView?.destroy()
        webView = null
        finished?.complete(Unit)
    }

    override fun getAllViews(): List<AdView> = listOf(this)
    override fun getAdDuration(): Int = model.parameters.duration
    override fun getAdRemainingTime(): Int = getAdDuration()
    override fun getVastURL(): String = model.formatAdType
    override fun getCreativeURL(): String = model.mediaUrl
    override fun getCreativeMimetype(): String = model.mimeType
    override fun getCreativeBannerId(): String? = model.bannerId
    override fun getErid(): String? = model.extensions.erid()
    override fun getIsAdPod(): Boolean = model.isAdPod

    companion object {
        private const val BRIDGE = "vpaidBridge"
        /**
         * VPAID event names mapped to VAST tracking names; AdImpression and AdClickThru are
         * handled before this lookup.
         */
        private val VPAID_EVENTS = mapOf(
            "AdStarted" to "start",
            "AdVideoFirstQuartile" to "firstQuartile",
            "AdVideoMidpoint" to "midpoint",
            "AdVideoThirdQuartile" to "thirdQuartile",
            "AdVideoComplete" to "complete",
        )
    }
}
