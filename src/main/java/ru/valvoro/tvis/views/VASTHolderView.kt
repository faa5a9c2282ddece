/*
 * Turns a parsed VAST document into one playable VPAID view. It follows each ad's wrapper chain
 * over the network to an inline ad, then keeps the first non-linear VPAID creative that it can
 * prepare and shows it as a child view. prepare must run before anything else, because the lazy
 * chains read vast and settings. Two lazy chains share the per-ad fetches: vastAds feeds vastMetas
 * and metaPromise for getMeta, and it also feeds prepareAd and playPromise for play. Events from
 * the child view come back through the listener methods, which pass them to this view's own
 * listeners and report start and end with sessionId.
 */
package ru.valvoro.tvis.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.valvoro.tvis.adstate.AdMeta
import ru.valvoro.tvis.adstate.NoBannerMeta
import ru.valvoro.tvis.extensions.MulticastDelegate
import ru.valvoro.tvis.extensions.VAST
import ru.valvoro.tvis.extensions.delayed
import ru.valvoro.tvis.extensions.prepareUrl
import ru.valvoro.tvis.extensions.toXmlDocument
import ru.valvoro.tvis.interfaces.AdView
import ru.valvoro.tvis.models.Ad
import ru.valvoro.tvis.models.Creative
import ru.valvoro.tvis.models.EmptyVastError
import ru.valvoro.tvis.models.FileType
import ru.valvoro.tvis.models.RequestErrorOrTimeout
import ru.valvoro.tvis.models.Resource
import ru.valvoro.tvis.models.UnableFetchNonLinearAds
import ru.valvoro.tvis.models.VAST
import ru.valvoro.tvis.models.VPaidModel
import ru.valvoro.tvis.models.VastValidationError
import ru.valvoro.tvis.models.WrapperNestingLimitError
import ru.valvoro.tvis.models.XmlParsingError
import ru.valvoro.tvis.network.NetworkManager
import ru.valvoro.tvis.pipeAsync
import ru.valvoro.tvis.settings.ComplexSettings
import ru.valvoro.tvis.tracking.ErrorTracker
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Also an AdViewListener, so each prepared child view can report its events back to this holder.
 */
internal class VASTHolderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    AdView,
    AdViewListener,
    CoroutineScope {

    var settings: ComplexSettings? = null

    /**
     * Set only by prepare; reading vastAds before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vast: VAST

    /**
     * A supervisor job, so one failing async does not cancel the others; cancelling it in release
     * stops all work started here.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    /**
     * One random id per holder, passed to every processing-listener call so the events of one
     * document can be grouped.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Pods win over plain ads: when any pod exists, only each pod pair's second element is used.
     * Each non-null ad becomes a Deferred whose unwrap begins when it is created, so the first
     * access starts all fetches together.
     */
    internal val vastAds by lazy {
        val adsFromPods = if (vast.pods.isNotEmpty()) {
            vast.pods.map { it.second }
        } else {
            vast.ads.toList()
        }

        adsFromPods.filterNotNull().delayed
            .map { fetchAdContentAsync(it) }
    }

    /**
     * One Deferred per ad, holding null when unwrapping that ad failed.
     */
    internal val vastMetas by lazy {
        vastAds.map { adPromise -> async { adPromise.await()?.meta } }
    }

    /**
     * Falls back to NoBannerMeta when pipeAsync over the per-ad metas yields null.
     */
    private val metaPromise by lazy {
        async {
            pipeAsync(vastMetas) { it.await() }
                .await() ?: NoBannerMeta
        }
    }

    /**
     * Lets release tell whether prepareAd was ever created; reading it from any thread sees the
     * latest write.
     */
    @Volatile
    private var prepareStarted = false

    // Only the first VPAID creative that can be prepared is kept
    internal val prepareAd by lazy {
        // Set before the async starts; play, setMediaPlayHead, onAdStart and onAdFinished all
        // trigger this through prepareAd.
        prepareStarted = true
        async {
            // Holds at most one entry, because both loops skip once it is non-empty. Ads are
            // awaited in list order, so a slow first ad delays the choice even when later ads are
            // ready.
            val ads = hashMapOf<VPaidView, Ad.InLine>()
            vastAds.forEach {

                if (ads.isNotEmpty()) {
                    return@forEach
                }

                val ad = it.await() ?: return@forEach
                // An empty ad is reported, but processing goes on and simply finds no creative.
                if (ad.creatives.isEmpty()) {
                    ErrorTracker.trackError(EmptyVastError())
                    settings?.vastProcessingListener?.onAdError(EmptyVastError())
                }
                val creatives = ad.creatives
                creatives.forEach { creative ->
                    if (ads.isNotEmpty()) {
                        return@forEach
                    }
                    if (creative is Creative.NonLinear) {
                        // Picks the first resource whose type is supported and listed in settings;
                        // with no settings or no fileTypes it is null and the error branch runs.
                        val resource = settings?.fileTypes?.let { fileTypes ->
                            creative.resources.firstOrNull {
                                it.fileType != FileType.NOT_SUPPORTED && fileTypes.contains(it.fileType)
                            }
                        }
                        if (resource != null) {
                            // A usable resource without VPAID counts as an error; creatives that
                            // are not NonLinear are skipped with no report.
                            if (creative.hasVpaid()) {
                                val model = makeVpaidModel(ad, creative, resource)
                                val view = prepareVPaidView(model)
                                ads[view] = ad
                                // Stored so onAdStart can report which creative URL started.
                                viewCreativeUrls[view] = resource.url
                            } else {
                                ErrorTracker.trackError(UnableFetchNonLinearAds())
                                settings?.vastProcessingListener?.onAdError(UnableFetchNonLinearAds())
                                multicast.invoke { it.onAdError(this@VASTHolderView) }
                            }
                        } else {
                            ErrorTracker.trackError(UnableFetchNonLinearAds())
                            settings?.vastProcessingListener?.onAdError(UnableFetchNonLinearAds())
                            multicast.invoke { it.onAdError(this@VASTHolderView) }
                        }
                    }
                }
            }
            return@async ads
        }
    }

    /**
     * Lazy, so repeated play calls share one playback.
     */
    private val playPromise by lazy {
        async {
            prepareAd.await().forEach { (view, ad) ->
                launchVideo(ad, view)
            }
        }
    }

    override suspend fun getMeta(): AdMeta = metaPromise.await()

    override fun prepare(data: Any?, adSettings: ComplexSettings) {

        // Any other data type throws ClassCastException here.
        this.vast = data as VAST
        this.settings = adSettings

        // These are global tracker fields, so the last holder prepared sets them for all holders.
        ErrorTracker.userAgent = settings?.userAgent ?: ""
        ErrorTracker.forceHttps = settings?.forceHttps ?: false
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override suspend fun play() {
        playPromise.await()
    }

    val viewCreativeUrls = hashMapOf<AdView, String>()


    /**
     * If preparation never started, the job is cancelled at once. If it has started but is
     * unfinished, cancelling the job in finally cancels it too. Only a finished preparation has
     * its child views released.
     */
    override fun release() {
        if (!prepareStarted) {
            job.cancel()
            return
        }
        launch(Dispatchers.Main) {
            try {
                // If preparation has not finished, it is cancelled and nothing is released here.
                if (!prepareAd.isCompleted) return@launch
                val keys = prepareAd.await().keys
                keys.forEach {
                    it.release()
                }
            } finally {
                job.cancel()
            }
        }
    }

    override val multicast = MulticastDelegate<AdViewListener>()

    /**
     * Starts at nesting depth 0.
     */
    fun fetchAdContentAsync(ad: Ad?): Deferred<Ad.InLine?> = async {
        unwrap(ad, 0)
    }

    // Follows wrapper references until an inline ad is reached
    private suspend fun unwrap(wrapper: Ad?, nestingCount: Int): Ad.InLine? {
        // Error URLs of every ad visited, inline or wrapper, are registered before any check.
        wrapper?.errors?.let {
            ErrorTracker.addErrorUrls(it)
        }

        // With a start at 0, this is reached only through the recursion below with a wrapper, so
        // the cast holds. Example: the fifth fetch happens at depth 4, where nestingCount + 1 = 5,
        // so an inline ad must come from at most the fourth fetch.
        if (nestingCount >= 5) {
            ErrorTracker.trackError(WrapperNestingLimitError())
            settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                wrapper as Ad.Wrapper,
                WrapperNestingLimitError(),
                sessionId
            )
            return null
        } else if (wrapper is Ad.InLine) {
            settings?.vastProcessingListener?.endProcessingAd(wrapper, sessionId)
            return wrapper
        } else if (wrapper is Ad.Wrapper) {
            settings?.vastProcessingListener?.gotWrapperAd(wrapper, sessionId)
            // Anything else thrown below, such as from URL preparation or ad parsing, is reported
            // as EmptyVastError.
            try {
                val url =
                    wrapper.referenceUri.prepareUrl(settings?.valuesForMustaches)

                // A failed request goes to the listener only and is not tracked.
                val requestResult = try {
                    NetworkManager.getData(
                        url,
                        settings?.forceHttps ?: false,
                        userAgent = settings?.userAgent ?: ""
                    ).await()
                } catch (e: Exception) {
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                        wrapper,
                        RequestErrorOrTimeout(),
                        sessionId
                    )
                    return null
                }

                // 408 is the only status checked; other codes go on to parsing.
                if (requestResult.code == 408) {
                    ErrorTracker.trackError(RequestErrorOrTimeout())
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                        wrapper,
                        RequestErrorOrTimeout(),
                        sessionId
                    )
                    return null
                }

                val xmlDocument = try {
                    requestResult.body.toXmlDocument()
                } catch (e: Exception) {
                    ErrorTracker.trackError(XmlParsingError())
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                        wrapper,
                        XmlParsingError(),
                        sessionId
                    )
                    return null
                }

                // A body without a VAST root counts as invalid.
                if (xmlDocument.VAST == null) {
                    ErrorTracker.trackError(VastValidationError())
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                        wrapper,
                        VastValidationError(),
                        sessionId
                    )
                    return null
                }

                // Only the first ad of the response is followed; any others are dropped.
                val ad = VAST.createFromXml(requestResult.body)
                    .ads
                    .firstOrNull()?.apply { plusAssign(wrapper) }

                if (ad == null) {
                    settings?.vastProcessingListener?.gotNoBannerWhileUnwrap(wrapper, sessionId)
                }
                // A non-wrapper result at the limit is rejected, and its error URLs are still
                // registered first.
                if (nestingCount + 1 >= 5 && ad !is Ad.Wrapper) {
                    ad?.errors?.let { ErrorTracker.addErrorUrls(it) }
                    ErrorTracker.trackError(WrapperNestingLimitError())
                    settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                        wrapper,
                        WrapperNestingLimitError(),
                        sessionId
                    )
                    return null
                }
                // Below the nesting limit, a null ad here recurses into the final else branch, so a
                // no-banner response is also tracked as EmptyVastError one level down.
                return unwrap(ad, nestingCount + 1)

            } catch (exception: Exception) {
                ErrorTracker.trackError(EmptyVastError())
                settings?.vastProcessingListener?.gotErrorWhileUnwrap(
                    wrapper,
                    EmptyVastError(),
                    sessionId
                )
                return null
            }
        } else {
            // Reached for a null ad or a type that is neither InLine nor Wrapper.
            ErrorTracker.trackError(EmptyVastError())
            settings?.vastProcessingListener?.onAdError(EmptyVastError())
        }
        return null
    }

    /**
     * The model carries one Params entry built from the chosen resource.
     */
    private fun makeVpaidModel(
        ad: Ad.InLine,
        currentCreative: Creative.NonLinear,
        resource: Resource
    ) = VPaidModel(
        currentCreative.width,
        currentCreative.height,
        currentCreative.scalable,
        currentCreative.adParameters,
        listOf(VPaidModel.Params(resource.url, resource.fileType)),
        ad.extensions,
        currentCreative.videoClicks.toList(),
        currentCreative.videoClicksTracking.toList(),
        ad.impression,
        currentCreative.trackingEvents,
        currentCreative.minSuggestedDuration,
        -1L,
        VPaidModel.ViewMode.NORMAL
    )

    override fun onTvisStart(view: AdView) {
        multicast.invoke { it.onTvisStart(view) }
    }

    override fun onAdStart(view: AdView) {
        multicast.invoke { it.onAdStart(view) }
        // For a view this holder did not prepare, ad and url are null.
        launch(Dispatchers.IO) {
            val ads = prepareAd.await()
            val ad = ads[view]
            val url = viewCreativeUrls[view]
            settings?.vastProcessingListener?.startPlayingAd(ad, sessionId, url)
        }
    }

    override fun onAdFirstQuartile(view: AdView) {
        multicast.invoke { it.onAdFirstQuartile(view) }
    }

    override fun onAdMidpoint(view: AdView) {
        multicast.invoke { it.onAdMidpoint(view) }
    }

    override fun onAdThirdQuartile(view: AdView) {
        multicast.invoke { it.onAdThirdQuartile(view) }
    }

    override fun onAdFinished(view: AdView) {
        multicast.invoke { it.onAdFinished(view) }
        launch(Dispatchers.IO) {
            val ads = prepareAd.await()
            val ad = ads[view]
            settings?.vastProcessingListener?.endPlayingAd(ad, sessionId)
        }
    }

    override fun onTvisFinished(view: AdView) {
        multicast.invoke { it.onTvisFinished(view) }
    }

    /**
     * Runs on Main because it creates a View. Adding this holder as a delegate routes the child's
     * events into the listener methods here. Without settings the child is not prepared.
     */
    private suspend fun prepareVPaidView(vpaidModel: VPaidModel): VPaidView =
        withContext(Dispatchers.Main) {
            VPaidView(context).apply {
                multicast.addDelegate(this@VASTHolderView)
                this@VASTHolderView.settings?.let { prepare(vpaidModel, it) }
            }
        }

    /**
     * The child is released as soon as its suspending play returns.
     */
    suspend fun launchVideo(@Suppress("UNUSED_PARAMETER") ad: Ad.InLine, adView: VPaidView) {
        withContext(Dispatchers.Main) {
            removeAllViews()
            addView(adView)
            adView.play()
            adView.release()
        }
    }

    override suspend fun setMediaPlayHead(mediaPlayHead: Long) {
        // Starts preparation if needed and suspends until it ends.
        prepareAd.await().keys.forEach {
            it.setMediaPlayHead(mediaPlayHead)
        }
    }
}
