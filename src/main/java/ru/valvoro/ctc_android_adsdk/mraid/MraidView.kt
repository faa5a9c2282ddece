/*
 * Shows an MRAID creative inside a WebView. Each play builds a new WebView, loads a minimal mraid
 * object ahead of the ad's HTML, and exposes a JavaScript bridge. The play call suspends on a
 * CompletableDeferred until the page calls close, the host calls stopAd or release, or the time
 * left runs out. Link opens go through CreativeTracker, which asks the host before leaving the
 * app. prepare must be called before play or any getter, since the page data and the tracker are
 * set there.
 */
package ru.valvoro.ctc_android_adsdk.mraid

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.view.CreativeTracker
import ru.valvoro.ctc_android_adsdk.view.erid
import ru.valvoro.interfaces.AdView
import ru.valvoro.models.Extension
import ru.valvoro.models.VideoClick
import tv.valvoro.ads.utils.AdCounter

/** An MRAID page: its HTML, the request it came from and the ad's extensions. */
data class MraidData(
    val html: String,
    val url: String,
    val extensions: List<Extension>,
)

/**
 * Shows an MRAID page in a WebView with the mraid object it talks to; the ad ends when the page
 * calls mraid.close() or the time left runs out.
 */
internal class MraidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), AdView {

    /**
     * Set by prepare. Before that, play and the URL getters would fail on access.
     */
    private lateinit var data: MraidData
    private lateinit var tracker: CreativeTracker
    private var webView: WebView? = null
    /**
     * The wait of the current play, kept so that stopAd and release can end it from outside.
     */
    private var finished: CompletableDeferred<Unit>? = null

    fun prepare(data: MraidData, settings: MraidSettings, requestNum: Int) {
        this.data = data
        tracker = CreativeTracker(settings, requestNum)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override suspend fun play(adMsecLeft: Long) {
        // Counts every play attempt, including one that ends at once.
        AdCounter.playAdCount++
        val done = CompletableDeferred<Unit>()
        // A new deferred for each play, so an earlier play that has ended cannot end this one.
        finished = done
        val web = WebView(context).apply {
            settings.javaScriptEnabled = true
            // The page reaches this bridge under the name held in BRIDGE. MRAID_JS calls it from
            // mraid.open and mraid.close.
            addJavascriptInterface(Bridge(done), BRIDGE)
        }
        webView = web
        addView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The mraid script is put before the ad's HTML so window.mraid exists when the ad's own
        // scripts run. The request URL is the base, so relative links in the page resolve against
        // it.
        web.loadDataWithBaseURL(data.url, MRAID_JS + data.html, "text/html", "UTF-8", null)
        try {
            // Returns on close, stopAd or release, or after adMsecLeft. For example, a page that
            // never calls close ends after 15 s when adMsecLeft is 15000.
            withTimeoutOrNull(adMsecLeft) { done.await() }
        } finally {
            // Runs on timeout and on cancellation too, so the WebView is always destroyed and
            // detached before play returns.
            release()
            removeView(web)
        }
    }

    /**
     * JavaScript interface methods run off the main thread, so anything that touches views must be
     * posted.
     */
    private inner class Bridge(private val done: CompletableDeferred<Unit>) {
        @JavascriptInterface
        fun close() {
            // A second close after the ad has ended does nothing, because a completed deferred
            // stays completed.
            done.complete(Unit)
        }

        @JavascriptInterface
        fun open(url: String) {
            // Posted to the view's thread because the click asks the host for confirmation and may
            // start an activity.
            post { tracker.click(context, listOf(VideoClick(VideoClick.CLICK_THROUGH, url))) }
        }
    }

    override fun stopAd() {
        finished?.complete(Unit)
    }

    /**
     * Ends a play that is still waiting as well, by completing its deferred.
     */
    override fun release() {
        webView?.destroy()
        webView = null
        finished?.complete(Unit)
    }

    override fun getAllViews(): List<AdView> = listOf(this)
    /**
     * The page has no known length, so both duration and remaining time report 0.
     */
    override fun getAdDuration(): Int = 0
    override fun getAdRemainingTime(): Int = 0
    override fun getVastURL(): String = data.url
    override fun getCreativeURL(): String = data.url
    override fun getCreativeMimetype(): String = "text/html"
    /**
     * Taken from the first BannerId extension, if there is one.
     */
    override fun getCreativeBannerId(): String? =
        data.extensions.filterIsInstance<Extension.BannerId>().firstOrNull()?.bannerId
    override fun getErid(): String? = data.extensions.erid()
    override fun getIsAdPod(): Boolean = false

    companion object {
        /**
         * Both the bridge registration and the script refer to this name, so the two must stay
         * equal.
         */
        private const val BRIDGE = "mraidBridge"

        /** The mraid object of an inline ad that is shown at once. */
        private const val MRAID_JS = "<script>window.mraid = {" +
            "getVersion: function () { return '2.0'; }," +
            "getState: function () { return 'default'; }," +
            "getPlacementType: function () { return 'inline'; }," +
            "isViewable: function () { return true; }," +
            "addEventListener: function (e, f) { if (e === 'ready' || e === 'viewableChange') setTimeout(function () { f(true); }, 0); }," +
            "removeEventListener: function () {}," +
            "open: function (u) { $BRIDGE.open(u); }," +
            "close: function () { $BRIDGE.close(); }" +
            "};</script>"
    }
}
