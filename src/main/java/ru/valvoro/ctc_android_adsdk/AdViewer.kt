/*
 * Wraps one ad request and its playback. Each constructor stores a suspend preprocessing function
 * built from a URL, from page and category ids, or from NSK settings. prepareAd starts
 * prepareAdAsync lazily on first use, and most getters await it before reading view and state.
 * playAd shows the view on the main thread inside the settings' inline view unless the state is
 * NoBannerMeta, and it always ends with finishAdPlayback. Coroutines launched in this scope run on
 * Dispatchers.IO under one SupervisorJob.
 */
package ru.valvoro.ctc_android_adsdk

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import ru.valvoro.ctc_android_adsdk.adSettings.AdSettings
import ru.valvoro.ctc_android_adsdk.adSettings.ComplexSettings
import ru.valvoro.ctc_android_adsdk.nsk.NskSettings
import ru.valvoro.extensions.clearEmptyParams
import ru.valvoro.extensions.prepareUrlWithParams
import ru.valvoro.interfaces.AdContentProvider
import ru.valvoro.interfaces.AdView
import ru.valvoro.interfaces.adstate.AdMeta
import ru.valvoro.interfaces.adstate.NoBannerMeta
import tv.valvoro.ads.entries.AdData
import tv.valvoro.ads.utils.AdCounter
import kotlin.coroutines.CoroutineContext

class AdViewer : CoroutineScope {
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings or the scope
     * itself.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private var alertDialog: AlertDialog? = null

    var view: AdView? = null
    var state: AdMeta? = null
    var contentProvider: AdContentProvider<*>? = null
    var preparedUrl = ""
    var collectorJob: Job? = null
    val onGotErrorWhileUnwrap = makeGotErrorWhileUnwrap(this)
    /**
     * The lazy delegate calls prepareAdAsync only once, so every caller of prepareAd awaits the
     * same Deferred.
     */
    private val prepareAdDeferred: Deferred<Unit> by lazy { prepareAdAsync(this) }
    lateinit var adSettings: AdSettings
    var requestNum = 0

    /**
     * Throws whenever inlineView() returns null.
     */
    val context: Context
        get() = adSettings.inlineView()?.context
            ?: throw Throwable("You must specify a view to display ads")

    /**
     * Builds the fallback confirmation handler. It dismisses any earlier dialog so only one is
     * shown, and its buttons call confirm(true) or confirm(false).
     */
    private fun getDefaultImplementation(context: Context): ((Boolean) -> Unit) -> Unit = { confirm: (Boolean) -> Unit ->
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(context)
            .setTitle(R.string.go_to_ad_site)
            .setPositiveButton(R.string.ad_dialog_positive) { _, _ -> confirm(true) }
            .setNegativeButton(R.string.ad_dialog_negative) { _, _ -> confirm(false) }
            .create()
        alertDialog?.show()
    }

    /**
     * Each constructor assigns this as its last step, after adSettings and requestNum are set.
     */
    lateinit var preprocessDeferred: suspend () -> AdContentProvider<*>

    constructor(
        adSettings: AdSettings,
        url: String = "",
        adLoadingTimeout: Long,
        requestNum: Int,
        mimetypeOrder: List<String>
    ) {
        this.adSettings = adSettings
        this.requestNum = requestNum
        with(adSettings) {
            // The URL gets the current slot length, gaid and ruid appended, and then empty
            // parameters are stripped. Only this constructor fills preparedUrl; the others leave
            // it as "".
            preparedUrl = prepareUrlWithParams(
                url,
                slotLengthInterface?.currentSlotLengthSec,
                gaid,
                ruid
            ).clearEmptyParams()
            // The view's context is needed only when no confirmation handler was supplied, so
            // context throws only in that case.
            adShowConfirmation = adShowConfirmation ?: getDefaultImplementation(context)
        }
        // preprocessAd receives the raw url, not preparedUrl.
        preprocessDeferred = preprocessAd(adLoadingTimeout, url, adSettings, this, requestNum)
    }

    constructor(
        adSettings: AdSettings,
        pageId: String,
        categoryId: String?,
        params: Map<String, String?>,
        adLoadingTimeout: Long,
        requestNum: Int
    ) {
        this.adSettings = adSettings
        this.requestNum = requestNum
        with(adSettings) {
            adShowConfirmation = adShowConfirmation ?: getDefaultImplementation(context)
        }
        preprocessDeferred =
            preprocessAdByNumber(adLoadingTimeout, pageId, categoryId, params, this, adSettings)
    }

    constructor(adSettings: AdSettings, nskSettings: NskSettings, adLoadingTimeout: Long, requestNum: Int) {
        this.adSettings = adSettings
        this.requestNum = requestNum
        with(adSettings) {
            adShowConfirmation = adShowConfirmation ?: getDefaultImplementation(context)
        }
        preprocessDeferred = preprocessByNSK(adLoadingTimeout, this, adSettings, nskSettings)
    }

    companion object {
        internal const val AD_LOADING_TIMEOUT: Long = 5000
    }

    suspend fun prepareAd() {
        prepareAdDeferred.await()
    }

    suspend fun playAd(adMsecLeft: Long = Long.MAX_VALUE, creativeNumber: Int = 0) {
        try {
            prepareAd()
            // A missing state or view throws here, and the catch block below then stops the view
            // and cancels collection.
            val state = state ?: throw IllegalStateException()
            val view = view ?: throw IllegalStateException()

            // NoBannerMeta means there is nothing to display, but the finally block still runs
            // finishAdPlayback.
            when (state) {
                is NoBannerMeta -> Unit
                else -> {
                    val inlineView = adSettings.inlineView()
                    withContext(Dispatchers.Main) {
                        showInlineAd(inlineView, view, this@AdViewer, adMsecLeft, creativeNumber)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view?.stopAd()
            // NonCancellable lets the view release finish even when the calling coroutine is
            // already being cancelled. The catch also covers CancellationException.
            withContext(NonCancellable) { this@AdViewer.cancel() }
        } finally {
            // Runs on success, on failure and on cancellation, always on the main thread.
            withContext(NonCancellable + Dispatchers.Main) { finishAdPlayback(this@AdViewer) }
        }
    }

    suspend fun restoreAd(adMsecLeft: Long = Long.MAX_VALUE) {
        withContext(Dispatchers.Main) {
            val view = view ?: return@withContext
            // The view is detached from its current parent first, because Android rejects adding a
            // view that already has a parent.
            if (view is View) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            val inlineView = adSettings.inlineView()
            inlineView?.addView(view as View)
            view.play(adMsecLeft)
        }
    }

    /**
     * Both cancel and stopAd stop collectorJob. cancel also releases the view, while stopAd only
     * stops playback.
     */
    suspend fun cancel() = run {
        collectorJob?.cancel()
        withContext(Dispatchers.Main) { view?.release() }
    }

    suspend fun stopAd() = run {
        collectorJob?.cancel()
        withContext(Dispatchers.Main) { view?.stopAd() }
    }

    suspend fun getAllViews(): List<AdView> {
        prepareAd()

        // An empty ad yields an empty list instead of an exception.
        if (state == NoBannerMeta) return emptyList()
        val view = view ?: throw IllegalStateException()

        // Throws when the view reports no views.
        return view.getAllViews() ?: throw IllegalStateException()
    }

    internal suspend fun removeView() {
        // The view is read before the switch to Main, so a later reassignment does not affect the
        // view being removed.
        val adView = view as? View
        return withContext(Dispatchers.Main) {
            removeViewOnMain(adView)
        }
    }

    suspend fun isEmpty(): Boolean {
        prepareAd()
        // This is true only after preparation has settled the state as NoBannerMeta.
        return state == NoBannerMeta
    }

    suspend fun getAdDuration(): Int {
        prepareAd()
        // This returns 0 when preparation left no view.
        return view?.getAdDuration() ?: 0
    }

    suspend fun getAdRemainingTime(): Int {
        prepareAd()
        return view?.getAdRemainingTime() ?: 0
    }

    suspend fun getVastURL(): String? {
        prepareAd()
        return view?.getVastURL()
    }

    suspend fun getCreativeURL(): String? {
        prepareAd()
        return view?.getCreativeURL()
    }

    suspend fun getCreativeMimetype(): String? {
        prepareAd()
        return view?.getCreativeMimetype()
    }

    suspend fun getBannerId(): String? {
        prepareAd()
        return view?.getCreativeBannerId()
    }

    /**
     * Unlike the other getters, this one and getIsAdPodFromView do not await preparation, so they
     * return null while view is unset.
     */
    suspend fun getErid(): String? {
        return view?.getErid()
    }

    suspend fun getIsAdPodFromView(): Boolean? {
        return view?.getIsAdPod()
    }

    /**
     * sessionId is filled only when adSettings is a ComplexSettings. adNum is read from the shared
     * AdCounter, not from this viewer.
     */
    suspend fun getAdData(): AdData {
        prepareAd()
        return AdData(
            vastUrl = view?.getVastURL(),
            sessionId = (adSettings as? ComplexSettings)?.sessionId,
            creativeUrl = view?.getCreativeURL(),
            mimetype = view?.getCreativeMimetype(),
            bannerId = view?.getCreativeBannerId(),
            erid = view?.getErid(),
            isAdPod = view?.getIsAdPod(),
            requestNum = requestNum,
            adNum = AdCounter.playAdCount
        )
    }
}
