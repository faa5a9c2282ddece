package ru.valvoro.ctc_android_adsdk

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adcontentproviders.NoBannerContentProvider
import ru.valvoro.ctc_android_adsdk.nsk.NskSettings
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.AdView
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.listeners.AdProcessingEvent

/**
 * The answer callback of the viewer's own ad request: a failed request (a throwable is given) is
 * posted as an unwrap error of the prepared URL.
 */
internal fun makeGotErrorWhileUnwrap(viewer: AdViewer): (String, Int, Throwable?) -> Unit = { _, statusCode, throwable ->
    if (throwable != null) {
        viewer.adSettings.adProcessingEventBus?.post(
            AdProcessingEvent.GotErrorWhileUnwrap(
                AdData(requestUrl = viewer.preparedUrl, errorCode = statusCode, requestNum = viewer.requestNum),
                throwable
            )
        )
    }
}

/**
 * Loads the ad once (the viewer's preprocess step), then lets the content build its state and
 * view.
 */
internal fun prepareAdAsync(viewer: AdViewer): Deferred<Unit> = viewer.async {
    val contentProvider = viewer.preprocessDeferred()
    viewer.contentProvider = contentProvider
    val (state, view) = contentProvider.prepare(viewer)
    viewer.view = view
    viewer.state = state
}

/** A VAST (or MRAID) request; a failed or timed-out one is an answer with no banner. */
internal fun preprocessAd(
    adLoadingTimeout: Long,
    url: String,
    adSettings: AdSettings,
    viewer: AdViewer,
    requestNum: Int
): suspend () -> AdContentProvider<*> = {
    AdLoadingWithTimeout(adLoadingTimeout, viewer, url, adSettings, requestNum)() ?: NoBannerContentProvider
}

/**
 * A Yandex instream block by page id. The Yandex ad SDK is not part of this SDK's build, so the
 * block has no banner.
 */
@Suppress("UNUSED_PARAMETER")
internal fun preprocessAdByNumber(
    adLoadingTimeout: Long,
    pageId: String,
    categoryId: String?,
    params: Map<String, String?>,
    viewer: AdViewer,
    adSettings: AdSettings
): suspend () -> AdContentProvider<*> = { NoBannerContentProvider }

/**
 * An NSK stream insertion. Its ads come with the stream's manifest, not through this viewer, so
 * the viewer itself has no banner.
 */
@Suppress("UNUSED_PARAMETER")
internal fun preprocessByNSK(
    adLoadingTimeout: Long,
    viewer: AdViewer,
    adSettings: AdSettings,
    nskSettings: NskSettings
): suspend () -> AdContentProvider<*> = { NoBannerContentProvider }

/**
 * Attaches the ad's view to the host's container and plays it from the given creative; returns
 * when it has played.
 */
internal suspend fun showInlineAd(
    inlineView: ViewGroup?,
    view: AdView,
    @Suppress("UNUSED_PARAMETER") viewer: AdViewer,
    adMsecLeft: Long,
    creativeNumber: Int
) {
    val container = inlineView ?: throw IllegalStateException("You must specify a view to display ads")
    (view as? View)?.let {
        (it.parent as? ViewGroup)?.removeView(it)
        container.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
    if (creativeNumber <= 0) {
        view.play(adMsecLeft)
        return
    }
    val creatives = view.getAllViews().orEmpty()
    // Restarting inside a pod: only the creatives from the given one on are played.
    val startedAt = System.currentTimeMillis()
    for (creative in creatives.drop(creativeNumber)) {
        val left = adMsecLeft - (System.currentTimeMillis() - startedAt)
        if (left <= 0) break
        creative.play(left)
    }
}

/** After playback: the view leaves the host's container. */
internal fun finishAdPlayback(viewer: AdViewer) {
    removeViewOnMain(viewer.view as? View)
}

internal fun removeViewOnMain(adView: View?) {
    (adView?.parent as? ViewGroup)?.removeView(adView)
}
