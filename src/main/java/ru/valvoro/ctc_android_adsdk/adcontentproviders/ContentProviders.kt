/*
 * Turns a loaded ad answer into the metadata and view the viewer plays. A viewer calls prepare
 * once it has a provider. With no ad, prepare returns NoBannerMeta and no view. A VAST answer is
 * unwrapped by AdPrepareUseCase, and the steps it reaches go to the ad-processing bus. Its
 * creatives are joined into one AdPodView. A non-VAST answer becomes a single MraidView. Views are
 * built on the main thread, and the other work runs in the caller's context.
 */
package ru.valvoro.ctc_android_adsdk.adcontentproviders

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.valvoro.ctc_android_adsdk.AdViewer
import ru.valvoro.ctc_android_adsdk.adSettings.MraidSettings
import ru.valvoro.ctc_android_adsdk.adSettings.VastSettings
import ru.valvoro.ctc_android_adsdk.mraid.MraidData
import ru.valvoro.ctc_android_adsdk.mraid.MraidView
import ru.valvoro.ctc_android_adsdk.useCases.AdPrepareResult
import ru.valvoro.ctc_android_adsdk.useCases.AdPrepareUseCase
import ru.valvoro.ctc_android_adsdk.view.AdPodView
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.AdView
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.interfaces.adstate.BannerMeta
import ru.valvoro.interfaces.adstate.NoBannerMeta
import ru.valvoro.models.VAST
import tv.valvoro.ads.listeners.AdProcessingEvent

/** An answer with no ad. */
object NoBannerContentProvider : AdContentProvider<Unit> {
    /**
     * Holds nothing, since the answer carried no ad.
     */
    override val content = Unit

    /**
     * The null view tells the viewer there is nothing to attach or play.
     */
    override suspend fun prepare(viewer: AdViewer): Pair<AdMeta, AdView?> = NoBannerMeta to null
}

/**
 * A VAST answer: its pods are unwrapped and their creatives prepared; the steps are posted to the
 * ad-processing bus while the viewer lives.
 */
class VASTContentProvider private constructor(
    private val url: String,
    override val content: VAST,
    private val context: Context,
) : AdContentProvider<VAST> {

    override suspend fun prepare(viewer: AdViewer): Pair<AdMeta, AdView?> {
        // Settings without the VAST options cannot drive the unwrapping, so the answer counts as
        // having no banner.
        val settings = viewer.adSettings as? VastSettings ?: return NoBannerMeta to null
        val useCase = AdPrepareUseCase(content, settings, context, viewer.requestNum)
        // Only one collector per viewer forwards events. A collector left by an earlier prepare is
        // cancelled first.
        viewer.collectorJob?.cancel()
        // The collector is started before prepareAd so that steps reached while preparing can
        // reach the bus. It runs in the viewer's scope and ends with it.
        viewer.collectorJob = viewer.launch {
            useCase.state.collect { result ->
                val event = when (result) {
                    // Empty means no step has been reached yet, so nothing is posted.
                    AdPrepareResult.Empty -> null
                    is AdPrepareResult.GotWrapperAd -> AdProcessingEvent.GotWrapperAd(result.adData)
                    is AdPrepareResult.EndProcessingAd -> AdProcessingEvent.EndProcessingAd(result.adData)
                    is AdPrepareResult.ErrorWhileUnwrap -> AdProcessingEvent.GotErrorWhileUnwrap(result.adData, result.error)
                    is AdPrepareResult.AdError -> AdProcessingEvent.AdError(result.adData, result.error)
                    is AdPrepareResult.NoBannerWhileUnwrap -> AdProcessingEvent.NoBannerWhileUnwrap(result.adData)
                }
                // Without a bus, the steps are dropped.
                event?.let { settings.adProcessingEventBus?.post(it) }
            }
        }
        // Suspends until the pods are unwrapped and the creatives prepared. Only after that are
        // the creatives read.
        useCase.prepareAd()
        val views = useCase.creatives.map { it.adView }
        // If unwrapping left no creative, the answer is treated like a no-banner answer.
        if (views.isEmpty()) return NoBannerMeta to null
        // The banner count is the number of creatives. For example, three creatives give
        // BannerMeta(3) and a pod view that plays all three. The pod view is built on the main
        // thread because it adds views to a layout.
        return BannerMeta(views.size) to withContext(Dispatchers.Main) { AdPodView.create(context, views, url) }
    }

    companion object {
        /**
         * The constructor is private, so instances come only from this factory.
         */
        fun create(url: String, vast: VAST, context: Context) = VASTContentProvider(url, vast, context)
    }
}

/**
 * A non-VAST answer, shown as an MRAID page. A <nobanner> answer (or an empty one) has no ad.
 */
class MraidContentProvider private constructor(
    override val content: String,
    private val context: Context,
) : AdContentProvider<String> {

    override suspend fun prepare(viewer: AdViewer): Pair<AdMeta, AdView?> {
        // A blank answer, or one holding a nobanner tag in any case (such as "<NoBanner/>"), has
        // no ad.
        if (content.isBlank() || content.contains("<nobanner", ignoreCase = true)) return NoBannerMeta to null
        val settings = viewer.adSettings as? MraidSettings ?: return NoBannerMeta to null
        // The view is created and given its page on the main thread, because it is an Android
        // view. The page is only loaded later, when play runs.
        val view = withContext(Dispatchers.Main) {
            MraidView(context).apply { prepare(MraidData(content, viewer.preparedUrl, emptyList()), settings, viewer.requestNum) }
        }
        // An MRAID answer is always a single creative.
        return BannerMeta(1) to view
    }

    companion object {
        fun create(xml: String, context: Context) = MraidContentProvider(xml, context)
    }
}
