/*
 * Shows a VPAID unit in a WebView that fills this view. prepare stores the model and settings, and
 * play builds an HTML page that loads the unit's script and drives it through a JavaScript bridge.
 * play then suspends until the unit stops, fails or release is called. One CompletableDeferred is
 * shared by play, the bridge and release, and whichever completes it first ends the play. Events
 * that reach listeners are posted to the view's thread, tracking URLs are called on a new
 * background thread, and setMediaPlayHead passes the stream position into the page.
 */
package ru.valvoro.tvis.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import ru.valvoro.tvis.adstate.AdMeta
import ru.valvoro.tvis.adstate.BannerMeta
import ru.valvoro.tvis.adstate.NoBannerMeta
import ru.valvoro.tvis.extensions.MulticastDelegate
import ru.valvoro.tvis.interfaces.AdView
import ru.valvoro.tvis.models.VPaidModel
import ru.valvoro.tvis.network.NetworkManager
import ru.valvoro.tvis.settings.ComplexSettings

/**
 * Runs an interactive VPAID overlay in a WebView: loads the unit's script, calls initAd and
 * startAd, passes on the stream position, and ends when the unit stops or fails.
 */
internal class VPaidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), AdView {

    /**
     * Listeners get the Tvis start and finish events around each play, and the start, quartile,
     * finish and error events relayed from the unit.
     */
    override val multicast = MulticastDelegate<AdViewListener>()

    private var model: VPaidModel? = null
    private var settings: ComplexSettings? = null
    private var webView: WebView? = null
    private var finished: CompletableDeferred<Unit>? = null

    /**
     * Any prepared model counts as a banner, and the meta carries no further data.
     */
    override suspend fun getMeta(): AdMeta = if (model != null) BannerMeta(null) else NoBannerMeta

    /**
     * Data that is not a VPaidModel is ignored, and any model prepared earlier stays in place.
     */
    override fun prepare(data: Any?, adSettings: ComplexSettings) {
        (data as? VPaidModel)?.let { prepare(it, adSettings) }
    }

    fun prepare(model: VPaidModel, adSettings: ComplexSettings) {
        this.model = model
        this.settings = adSettings
    }

    @SuppressLint("SetJavaScriptEnabled")
    override suspend fun play() {
        // Without a prepared model, play returns at once and sends neither the start nor the
        // finish event.
        val model = model ?: return
        val done = CompletableDeferred<Unit>()
        // Stored so that release can end a play that is still waiting.
        finished = done
        val web = WebView(context).apply {
            settings.javaScriptEnabled = true
            // The bridge gets the same deferred as play, so its onStopped or onError resumes this
            // play.
            addJavascriptInterface(Bridge(model, done), BRIDGE)
        }
        webView = web
        addView(web, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        multicast { it.onTvisStart(this) }
        // The script URL is also the base URL, so relative paths inside the unit resolve against
        // it; first() throws when params is empty.
        web.loadDataWithBaseURL(model.params.first().url, page(model), "text/html", "UTF-8", null)
        // Completing the deferred a second time has no effect, so a stop, an error and release
        // together still resume play only once.
        done.await()
        removeView(web)
        multicast { it.onTvisFinished(this) }
    }

    private fun page(model: VPaidModel): String {
        // Building the creative data with JSONObject escapes the AdParameters text before it is
        // pasted into the script as an object literal.
        val creativeData = JSONObject().put("AdParameters", model.adParameters.orEmpty()).toString()
        // The page subscribes to the unit's events before initAd, calls startAd only after
        // AdLoaded, and reports a missing getVPAIDAd through onError; setMediaPlayHead is a global
        // function so evaluateJavascript can reach it.
        return """
            <html><body style="margin:0;background:transparent"><div id="slot" style="width:100%;height:100%"></div>
            <script src="${model.params.first().url}"></script>
            <script>
              var ad = window.getVPAIDAd && window.getVPAIDAd();
              if (!ad) { $BRIDGE.onError(); } else {
                ['AdStarted','AdImpression','AdVideoFirstQuartile','AdVideoMidpoint','AdVideoThirdQuartile','AdVideoComplete','AdClickThru']
                  .forEach(function (e) { ad.subscribe(function () { $BRIDGE.onEvent(e); }, e); });
                ad.subscribe(function () { $BRIDGE.onStopped(); }, 'AdStopped');
                ad.subscribe(function () { $BRIDGE.onError(); }, 'AdError');
                ad.subscribe(function () { ad.startAd(); }, 'AdLoaded');
                ad.initAd(${model.width}, ${model.height}, '${model.viewMode.value}', -1, $creativeData,
                  { slot: document.getElementById('slot') });
              }
              function setMediaPlayHead(ms) { if (ad && ad.setMediaPlayHead) ad.setMediaPlayHead(ms); }
            </script></body></html>
        """.trimIndent()
    }

    /**
     * The page calls these methods through the name in BRIDGE, and each call comes from the
     * WebView's JavaScript thread.
     */
    private inner class Bridge(private val model: VPaidModel, private val done: CompletableDeferred<Unit>) {
        @JavascriptInterface
        fun onEvent(event: String) {
            // Listener calls and tracking are posted to the view's thread; event names not listed
            // below are dropped.
            post {
                when (event) {
                    "AdStarted" -> multicast { it.onAdStart(this@VPaidView) }
                    "AdImpression" -> track(model.impression)
                    "AdVideoFirstQuartile" -> multicast { it.onAdFirstQuartile(this@VPaidView) }
                    "AdVideoMidpoint" -> multicast { it.onAdMidpoint(this@VPaidView) }
                    "AdVideoThirdQuartile" -> multicast { it.onAdThirdQuartile(this@VPaidView) }
                    "AdVideoComplete" -> multicast { it.onAdFinished(this@VPaidView) }
                    "AdClickThru" -> track(model.videoClicksTracking)
                }
            }
        }

        @JavascriptInterface
        fun onStopped() {
            // Completing the deferred resumes play in its own coroutine context, so no post is
            // needed here.
            done.complete(Unit)
        }

        @JavascriptInterface
        fun onError() {
            // Listeners hear of the error through the view's queue, while the play is released at
            // once.
            post { multicast { it.onAdError(this@VPaidView) } }
            done.complete(Unit)
        }
    }

    private fun track(urls: List<String>) {
        val settings = settings
        // Settings are read once before the thread starts; touch blocks and logs its own failures,
        // so nothing is reported back.
        Thread {
            urls.forEach { NetworkManager.touch(it, settings?.forceHttps ?: false, settings?.userAgent.orEmpty()) }
        }.start()
    }

    override fun release() {
        // Destroying the WebView and completing the deferred lets a waiting play remove the view
        // and send onTvisFinished.
        webView?.destroy()
        webView = null
        finished?.complete(Unit)
    }

    override suspend fun setMediaPlayHead(mediaPlayHead: Long) {
        // evaluateJavascript must run on the WebView's thread; before play or after release
        // webView is null and the position is dropped.
        post { webView?.evaluateJavascript("setMediaPlayHead($mediaPlayHead);", null) }
    }

    companion object {
        /**
         * The name under which the bridge object appears in the page's window.
         */
        private const val BRIDGE = "tvisBridge"
    }
}
