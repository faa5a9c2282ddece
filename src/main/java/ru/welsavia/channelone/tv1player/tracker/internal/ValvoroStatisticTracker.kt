/*
 * Turns player, ad, content, API, socdem and feedback occurrences into HTTP tracking pings. Each
 * public event method builds a fresh MustacheContainer named for the event, fills it with that
 * event's data, joins the URL list from trackingInfo.events with the matching list from the EPG
 * provider's current tracking, and passes every URL through the shared mustacheResolver before
 * handing it to ValvoroTrackingNetworkClient. The set-style methods write session-wide values into
 * that same resolver, so later pings pick them up. Until setEpgProvider is called, the mapper is
 * handed null events and URLs are resolved against Program.emptyProgram(). Most events are
 * fire-and-forget through trackEvent; feedbackSendSync suspends through trackEventSync and gets
 * per-URL results back.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.internal.model.EventsInfo
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheContainer
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingConfigMapper
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingInfo
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingMustacheResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingNetworkResult
import ru.welsavia.channelone.tv1player.tracker.internal.model.ValvoroTrackingHolder
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.valvoro.models.ErrorTracking
import ru.welsavia.channelone.tv1player.entities.FeedbackResult
import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData

/**
 * Every event resolves its URLs with the same mustacheResolver and userFrequencyManager.
 * mustacheResolver is a public var, so swapping it changes how later pings are built and which
 * session values they carry.
 */
class ValvoroStatisticTracker(
    val trackingInfo: TrackingInfo,
    var mustacheResolver: TrackingMustacheResolver,
    private var timeCountsResolver: TimeCountsResolver,
    private val userAgent: String,
    private val userFrequencyManager: UserFrequencyManager?
) {

    companion object {
        /**
         * Put in place of a null apiUrl by both API error methods, so the apiUrl placeholder is
         * always filled.
         */
        const val UNKNOWN_URL = "UNKNOWN_URL"
    }

    /**
     * Fragment Self
     */
    fun playerInitComplete() {
        // The flag lives on ValvoroTVPlayerFragment, not on this tracker, so init_end goes out
        // once for as long as that flag stays true, even across new tracker instances. It is set
        // only after dispatch, so a throw while building or sending leaves it false and a later
        // call retries.
        if (!ValvoroTVPlayerFragment.getPlayerInitCompleted()) {
            val mustacheContainer = createEventMustacheContainer("init_end")
            val epgEvents = getEpgTrackingEvents().initCompleteTrackingUrls
            // Configured URLs come before EPG URLs in the list, and trackEvent hands them to the
            // network client in that order.
            val eventUrl = trackingInfo.events.initCompleteTrackingUrls + epgEvents
            trackEvent(eventUrl, mustacheContainer)

            ValvoroTVPlayerFragment.setPlayerInitCompleted(true)
        }
    }

    /**
     * Creative Self
     */
    fun creativeRequest(adTrackingData: AdTrackingData) {
        // Unlike the other ad events, the request event sets no timers and no erid.
        val mustacheContainer = createEventMustacheContainer("ad_request_no_wrapper")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        val epgEvents = getEpgTrackingEvents().adRequestNoWrapperTrackingUrls
        val eventUrl = trackingInfo.events.adRequestNoWrapperTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun creativeEnd(adTrackingData: AdTrackingData) {
        val mustacheContainer = createEventMustacheContainer("client_creative_end")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        // erid is set only when present. Otherwise the new container keeps whatever default
        // MustacheContainer gives it.
        adTrackingData.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().creativeEndTrackingUrls
        val eventUrl = trackingInfo.events.creativeEndTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Tvis Event
     */
    fun tvisEnd(tvisTrackingData: TvisTrackingData?) {
        // Null tvis data is accepted and passed to setTvisData unchanged, as in every tvis method.
        val mustacheContainer = createEventMustacheContainer("tvis_creative_end")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setTvisData(tvisTrackingData)
        val epgEvents = getEpgTrackingEvents().tvisCreativeEndUrls
        val eventUrl = trackingInfo.events.tvisCreativeEndUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * AdSlot Self
     */
    fun adSlotEnd(adTrackingData: AdTrackingData) {
        val mustacheContainer = createEventMustacheContainer("client_ad_block_end")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        val epgEvents = getEpgTrackingEvents().adBlockEndTrackingUrls
        val eventUrl = trackingInfo.events.adBlockEndTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Content
     */
    fun contentStart() {
        val mustacheContainer = createEventMustacheContainer("content_start")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().contentStart
        val eventUrl = trackingInfo.events.contentStart + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun mainContentEnd() {
        // content_end is a traffic-report event, so building its container also takes and resets
        // the traffic counters.
        val mustacheContainer = createEventMustacheContainer("content_end")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().contentEndTrackingUrls
        val eventUrl = trackingInfo.events.contentEndTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun heartbeat() {
        // Each heartbeat reports only the traffic since the last traffic-report event of any kind,
        // heartbeat, error, content_end or stream_fail, because building the container resets the
        // shared counters.
        val mustacheContainer = createEventMustacheContainer("heartbeat")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().heartbeatTrackingUrls
        val eventUrl = trackingInfo.events.heartbeatTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Extra
     */
    fun heartbeatTns() {
        // No timers are set here, unlike heartbeat, so timer placeholders get only what
        // MustacheContainer provides by default.
        val mustacheContainer = createEventMustacheContainer("heartbeat_tns")
        val epgEvents = getEpgTrackingEvents().heartbeatTnsTrackingUrls
        val eventUrl = trackingInfo.events.heartbeatTnsTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun mainContentPauseStart() {
        val mustacheContainer = createEventMustacheContainer("pause_start")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().pauseStartTrackingUrls
        val eventUrl = trackingInfo.events.pauseStartTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun mainContentPauseEnd() {
        val mustacheContainer = createEventMustacheContainer("pause_end")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().pauseEndTrackingUrls
        val eventUrl = trackingInfo.events.pauseEndTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun mainContentError(errorTittle: String?, error: Throwable?, individualErrorCode: String?, errorId: ErrorId?) {
        val mustacheContainer = createEventMustacheContainer("error")
        mustacheContainer.setErrorTitle(errorTittle)
        mustacheContainer.setErrorAdv(error)
        // With a null errorId the safe call yields null, and Kotlin's toString on null passes the
        // text "null" to setErrorId.
        mustacheContainer.setErrorId(errorId?.errorId.toString())
        mustacheContainer.setIndividualErrorCode(individualErrorCode)
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().errorTrackingUrls
        val eventUrl = trackingInfo.events.errorTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * AdError Events
     */
    fun creativeError(adTrackingData: AdTrackingData?, error: Throwable) {
        // Ad data may be null here, so every ad field below is read with a safe call and passed on
        // as possibly null.
        val mustacheContainer = createEventMustacheContainer("adserror")
        mustacheContainer.setErrorTitle(error)
        mustacheContainer.setErrorAdv(error)
        // Only ErrorTracking failures carry a code for the error id. Any other Throwable leaves
        // the id unset.
        if (error is ErrorTracking) {
            mustacheContainer.setErrorId(error.code.toString())
        }
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData?.playAdCount, adTrackingData?.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData?.isAdPod)
        adTrackingData?.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().adsErrorTrackingUrls
        val eventUrl = trackingInfo.events.adsErrorTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * TVis Events
     */
    fun tvisRequest(tvisTrackingData: TvisTrackingData?) {
        val mustacheContainer = createEventMustacheContainer("tvis_request_no_wrapper")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setTvisData(tvisTrackingData)

        val epgEvents = getEpgTrackingEvents().tvisRequestUrls
        val eventUrl = trackingInfo.events.tvisRequestUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun tvisError(error: Throwable, tvisTrackingData: TvisTrackingData?) {
        val mustacheContainer = createEventMustacheContainer("tvis_error")
        mustacheContainer.setErrorTitle(error)
        mustacheContainer.setErrorAdv(error)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setTvisData(tvisTrackingData)
        val epgEvents = getEpgTrackingEvents().tvisErrorUrls
        val eventUrl = trackingInfo.events.tvisErrorUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * AdClick Event
     */
    fun advertClick(adTrackingData: AdTrackingData) {
        val mustacheContainer = createEventMustacheContainer("advert_click")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        adTrackingData.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().advertClickTrackingUrls
        val eventUrl = trackingInfo.events.advertClickTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * API Events
     */
    fun onApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, e: Throwable?) {
        val mustacheContainer = createEventMustacheContainer("apierror")
        // The error id is fixed for this path, and the title embeds the status code: a 503 gives
        // "Http response has error 503".
        mustacheContainer.setErrorId(ErrorId.API2RE.errorId.toString())
        mustacheContainer.setErrorTitle("Http response has error $httpErrorCode")
        // The error detail is filled only when an exception came with the status code.
        if (e != null) mustacheContainer.setErrorAdv(e)
        mustacheContainer.setApiUrl(apiUrl ?: UNKNOWN_URL)
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().apiErrorUrls
        val eventUrl = trackingInfo.events.apiErrorUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun onApiParseResponseError(apiUrl: String?, e: Throwable?) {
        // Same shape and URL list as the HTTP error path under the same "apierror" name. Only the
        // fixed error id and the fixed title tell the two apart.
        val mustacheContainer = createEventMustacheContainer("apierror")
        mustacheContainer.setErrorId(ErrorId.API2PE.errorId.toString())
        mustacheContainer.setErrorTitle("Response data parse error")
        if (e != null) mustacheContainer.setErrorAdv(e)
        mustacheContainer.setApiUrl(apiUrl ?: UNKNOWN_URL)
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().apiErrorUrls
        val eventUrl = trackingInfo.events.apiErrorUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Vast related and Content related events
     */
    fun creativeSkip(adTrackingData: AdTrackingData) {
        // The skip event is named and routed as an ad block skip, even though it is raised per
        // creative.
        val mustacheContainer = createEventMustacheContainer("client_ad_block_skip")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        adTrackingData.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().adBlockSkipTrackingUrls
        val eventUrl = trackingInfo.events.adBlockSkipTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun creativeStart(adTrackingData: AdTrackingData) {
        val mustacheContainer = createEventMustacheContainer("client_creative_start")
        mustacheContainer.setAdData(adTrackingData)
        // Reads the last value measureAdLoadingTime stored on this tracker. That is 0 if nothing
        // was ever measured, and a stale value carries over to later creatives until the next
        // measurement.
        mustacheContainer.setAdLoadingTime(adTimer.adParseTime)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        adTrackingData.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().startCreativeTrackingUrls
        val eventUrl = trackingInfo.events.startCreativeTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun tvisStart(tvisTrackingData: TvisTrackingData?) {
        val mustacheContainer = createEventMustacheContainer("tvis_creative_start")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setTvisData(tvisTrackingData)
        val epgEvents = getEpgTrackingEvents().tvisCreativeStartUrls
        val eventUrl = trackingInfo.events.tvisCreativeStartUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun tvisExpanded(tvisTrackingData: TvisTrackingData?) {
        val mustacheContainer = createEventMustacheContainer("tvis_creative_expanded")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setTvisData(tvisTrackingData)
        val epgEvents = getEpgTrackingEvents().tvisCreativeExpandedUrls
        val eventUrl = trackingInfo.events.tvisCreativeExpandedUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Internal Events
     */
    fun blackoutStart() {
        val mustacheContainer = createEventMustacheContainer("client_blackout_start")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().blackoutStartTrackingUrls
        val eventUrl = trackingInfo.events.blackoutStartTrackingUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun firstPlayOrAd() {
        // Uses its own fragment-level flag, apart from the init flag, and sets it only after
        // trackEvent returns, the same way playerInitComplete does.
        if (!ValvoroTVPlayerFragment.getFirstPlayOrAdTracked()) {
            val mustacheContainer = createEventMustacheContainer("first_play_or_ad")
            mustacheContainer.setTimers(timeCountsResolver)
            val epgEvents = getEpgTrackingEvents().firstPlayOrAdUrls
            val eventUrl = trackingInfo.events.firstPlayOrAdUrls + epgEvents
            trackEvent(eventUrl, mustacheContainer)

            ValvoroTVPlayerFragment.setFirstPlayOrAdTracked(true)
        }
    }

    fun firstPlay() {
        // No guard, so every call sends first_play again.
        val mustacheContainer = createEventMustacheContainer("first_play")
        mustacheContainer.setTimers(timeCountsResolver)
        val epgEvents = getEpgTrackingEvents().firstPlay
        val eventUrl = trackingInfo.events.firstPlay + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun streamFail(cause: Throwable) {
        // stream_fail is a traffic-report event, so it also carries and resets the accumulated
        // traffic data.
        val mustacheContainer = createEventMustacheContainer("stream_fail")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setErrorTitle(cause)
        mustacheContainer.setErrorAdv(cause)
        val epgEvents = getEpgTrackingEvents().streamFailUrls
        val eventUrl = trackingInfo.events.streamFailUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Ad quality events
     */
    fun adCreativeVastLoaded(adTrackingData: AdTrackingData, isNoBanner: Boolean) {
        val mustacheContainer = createEventMustacheContainer("ad_creative_vast_loaded")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        // isNoBanner is recorded only for the VAST-loaded event. No erid is set here.
        mustacheContainer.setNoBanner(isNoBanner)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        val epgEvents = getEpgTrackingEvents().adCreativeVastLoaded
        val eventUrl = trackingInfo.events.adCreativeVastLoaded + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun adCreativeLoaded(adTrackingData: AdTrackingData) {
        val mustacheContainer = createEventMustacheContainer("ad_creative_loaded")
        mustacheContainer.setAdData(adTrackingData)
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
        mustacheContainer.setIsAdPod(adTrackingData.isAdPod)
        adTrackingData.erid?.let { mustacheContainer.setErid(it) }
        val epgEvents = getEpgTrackingEvents().adCreativeLoaded
        val eventUrl = trackingInfo.events.adCreativeLoaded + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Locks this tracker instance, so add, get, the send decision and remove run as one step for
     * callers that share this tracker.
     */
    @Synchronized
    fun adTrackingFailed(adTrackingData: AdTrackingData, error: Throwable?) {
        AdTrackingFailedCounter.add(adTrackingData)
        val adData = AdTrackingFailedCounter.get(adTrackingData)
        // A missing entry counts as 0, and with a positive frequency a count of 0 never passes the
        // check.
        val newErrorCounter = (adData?.adTrackingFailedErrorCount ?: 0)
        val currentFrequency = trackingInfo.adTrackingFailedSendingFrequency

        // Sent once the accumulated failure count reaches the configured frequency
        val isNeedSend = (currentFrequency == null || (currentFrequency in 1..newErrorCounter))

        // With a null frequency every call sends. With frequency 3 and counts 1, 2, 3, only the
        // third passes, since 3 is in 1..3. With a frequency of 0 or less the range 1..n never
        // holds, so nothing is ever sent.
        if (isNeedSend) {
            val mustacheContainer = createEventMustacheContainer("ad_tracking_failed")
            // Ad data comes from the stored counter entry, while the counters and erid come from
            // the current argument.
            mustacheContainer.setAdData(adData)
            mustacheContainer.setTimers(timeCountsResolver)
            mustacheContainer.setAdCounters(adTrackingData.playAdCount, adTrackingData.requestAdCount)
            if (error != null) {
                mustacheContainer.setErrorTitle(error)
                mustacheContainer.setErrorAdv(error)
            }
            adTrackingData.erid?.let { mustacheContainer.setErid(it) }
            val epgEvents = getEpgTrackingEvents().adTrackingFailed
            val eventUrl = trackingInfo.events.adTrackingFailed + epgEvents
            trackEvent(eventUrl, mustacheContainer)
            // The entry is removed only after sending, so failures keep adding up across calls
            // until a send happens.
            AdTrackingFailedCounter.remove(adTrackingData)
        }
    }

    /**
     * socdem events
     */
    fun socdemRequest(url: String) {
        val mustacheContainer = createEventMustacheContainer("socdem_request")
        mustacheContainer.setTimers(timeCountsResolver)
        // The socdem URL is stored in the container for the placeholder, and the ping itself still
        // goes to the configured socdem lists.
        mustacheContainer.setSocDemUrl(url)
        val epgEvents = getEpgTrackingEvents().socdemRequestUrls
        val eventUrl = trackingInfo.events.socdemRequestUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun socdemLoad(url: String) {
        val mustacheContainer = createEventMustacheContainer("socdem_load")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setSocDemUrl(url)
        val epgEvents = getEpgTrackingEvents().socdemLoadUrls
        val eventUrl = trackingInfo.events.socdemLoadUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    fun socdemError(url: String, error: Throwable) {
        val mustacheContainer = createEventMustacheContainer("socdem_error")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setErrorTitle(error)
        mustacheContainer.setErrorAdv(error)
        mustacheContainer.setSocDemUrl(url)
        val epgEvents = getEpgTrackingEvents().socdemErrorUrls
        val eventUrl = trackingInfo.events.socdemErrorUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * feedback events
     */
    fun feedbackError(error: Throwable) {
        // Also called from feedbackSendSync for the first failed feedback id that carries a
        // throwable.
        val mustacheContainer = createEventMustacheContainer("feedback_error")
        mustacheContainer.setTimers(timeCountsResolver)
        mustacheContainer.setErrorTitle(error)
        mustacheContainer.setErrorAdv(error)
        val epgEvents = getEpgTrackingEvents().feedbackErrorUrls
        val eventUrl = trackingInfo.events.feedbackErrorUrls + epgEvents
        trackEvent(eventUrl, mustacheContainer)
    }

    /**
     * Sends one feedback_send event per id in parallel and returns true when any id had at least
     * one URL succeed. coroutineScope returns only after all of them finish. If one throws, the
     * others are cancelled and the exception propagates.
     */
    suspend fun feedbackSendSync(
        feedback: FeedbackResult,
        onFirstSuccess: suspend () -> Unit
    ): Boolean = coroutineScope {
        // EPG URLs are fetched once, so every id in this call uses the same list.
        val feedbackSendEpgUrls = getEpgTrackingEvents().feedbackSendUrls
        // These flags are shared by the parallel jobs. compareAndSet lets only the first job to
        // reach each branch act, so each side effect happens at most once per call.
        val onFirstSuccessCompleted = AtomicBoolean(false)
        val feedbackErrorCompleted = AtomicBoolean(false)

        // The text goes only with the first id: ids ["a","b"] and text "t" give [("a","t"), ("b",
        // null)]. An empty id list starts no jobs and the method returns false.
        val eventNameToText = feedback.idsList.mapIndexed { index, eventName ->
            eventName to (if(index == 0) feedback.text else null)
        }

        eventNameToText.map { eventNameToText ->
            async {

                val mustacheContainer = createEventMustacheContainer("feedback_send")
                mustacheContainer.setTimers(timeCountsResolver)
                mustacheContainer.setFeedbackResult(
                    feedbackEventName = eventNameToText.first,
                    feedbackText = eventNameToText.second
                )
                val eventUrl = trackingInfo.events.feedbackSendUrls + feedbackSendEpgUrls
                val sendResultList = trackEventSync(eventUrl, mustacheContainer)

                // An id counts as sent if any one of its URLs succeeded. With no URLs at all the
                // result list is empty, and the id counts as failed.
                val success = sendResultList.any { it.success }
                when {
                    success && onFirstSuccessCompleted.compareAndSet(false, true) -> {
                        // Runs inside the job, so a throw here fails the whole coroutineScope.
                        onFirstSuccess()
                    }

                    // The flag is taken before looking for a throwable. A failure with no
                    // exception uses up the single slot, and later failures in the same call
                    // report nothing.
                    !success && feedbackErrorCompleted.compareAndSet(false, true) -> {
                        val errorResult = sendResultList.firstOrNull { !it.success && it.e != null }
                        errorResult?.e?.let { throwable -> feedbackError(throwable) }
                    }
                }

                success
            }
        }.awaitAll().any { isSuccess -> isSuccess }
    }

    /**
     * Player lifecycle Events
     */
    fun releaseTracker() {
        // Zeroes the bandwidth placeholder in the shared resolver, then releases the timers. Other
        // resolver values stay as they are.
        setBandwidthEstimateBps(0)
        timeCountsResolver.release()
    }

    /**
     * Returns the live resolver, so callers change the timer state that later setTimers calls
     * read.
     */
    fun getTrackerTimerStateChanger(): TimeCountsResolver = timeCountsResolver

    fun setEpgProvider(epgProvider: EpgProvider) {
        // Until this is called, events resolve against the empty program and map null EPG events.
        this.epgProvider = epgProvider
    }

    /*** External parameters start  ***/

    fun setActualTimestamp(timestamp: Long) {
        // Values of 0 or below are ignored and the previous ones are kept. 12345 gives msec
        // "12345" and seconds "12", because integer division drops the remainder.
        if (timestamp > 0) {
            mustacheResolver.setTimestampMsecMustache(timestamp.toString())
            mustacheResolver.setTimestampMustache((timestamp / 1000).toString())
        }
    }

    fun setBitrate(bitrate: Int) {
        mustacheResolver.setBitrate(bitrate)
    }

    fun setIsFullscreen(isFullscreen: Boolean) {
        mustacheResolver.setIsFullscreen(isFullscreen)
    }

    fun setEpgId(epgId: String) {
        mustacheResolver.setEpgId(epgId)
    }

    fun setDrmSystem(system: String) {
        mustacheResolver.setDrmSystem(system)
    }

    fun setDrmRequestMsec(durationMs: Long) {
        mustacheResolver.setDrmRequestMsec(durationMs)
    }

    fun hasDrm(hasDrm: Boolean) {
        mustacheResolver.hasDrm(hasDrm)
    }

    suspend fun measureAdLoadingTime(payload: suspend () -> Unit): Long {
        // Wall-clock timing, so a system clock change during the payload shifts the result.
        val startTimeMs = System.currentTimeMillis()
        payload.invoke()
        // Stored only if the payload returns normally. If it throws, the earlier adParseTime
        // stays.
        adTimer.adParseTime = System.currentTimeMillis() - startTimeMs
        return adTimer.adParseTime
    }

    fun setBlackoutFlag(isBlockouted: Boolean) {
        mustacheResolver.setWasBlackoutedMustache(isBlockouted)
    }

    fun setGeoblockFlag(isGeoblocked: Boolean) {
        mustacheResolver.setWasGeoblocked(isGeoblocked)
    }

    fun setStreamFormat(streamFormat: String) {
        mustacheResolver.setStreamFormat(streamFormat)
    }

    fun setCdnDomain(cdnDomain: String) {
        mustacheResolver.setCdnDomain(cdnDomain)
    }

    fun setStreamPath(path: String) {
        mustacheResolver.setStreamPath(path)
    }

    fun setOnPipMode(isOnPipMode: Boolean) {
        mustacheResolver.setPipAttribute(isOnPipMode)
    }

    fun setSubtitlesEnabled(isSubtitlesEnabled: Boolean) {
        mustacheResolver.setSubtitlesAttribute(isSubtitlesEnabled)
    }

    fun replaceDataFromOrbit(orbitTrackingData: OrbitTrackingData) {
        // Event methods read trackingInfo.events on every call, so events sent after this use
        // whatever replaceData leaves there.
        trackingInfo.replaceData(orbitTrackingData)
    }

    fun setSdkConfigUrl(sdkConfigUrl: String) {
        mustacheResolver.setSdkConfigUrl(sdkConfigUrl)
    }

    fun setStartMidRollSlotTime(startMidRollSlotTime: Long) {
        mustacheResolver.setStartMidRollSlotTime(startMidRollSlotTime)
    }

    fun setStreamPathParams(path: String) {
        mustacheResolver.setStreamPathParams(path)
    }

    fun setSocdemParams(socdemParams: String) {
        mustacheResolver.setSocdemParams(socdemParams)
    }

    fun setGoogleAdId(googleAdId: String) {
        mustacheResolver.setGoogleAdId(googleAdId)
    }

    fun setContentMode(mode: String) {
        mustacheResolver.setContentMode(mode)
    }

    fun setRuid(ruid: String) {
        mustacheResolver.setRuid(ruid)
    }

    fun setBandwidthEstimateBps(bandwidthEstimateBps: Long) {
        // releaseTracker also calls this, with 0.
        mustacheResolver.setBandwidthEstimateBps(bandwidthEstimateBps)
    }

    fun setIsWhiteListActive(value: Int) {
        mustacheResolver.setIsWhiteListActive(value)
    }

    fun clearMidRollSlotTime() {
        mustacheResolver.clearStartMidRollStartTime()
    }

    /**
     * Common Tracker functions
     */

    private fun createEventMustacheContainer(eventName: String): MustacheContainer {
        // A new container per event keeps per-event fields such as errors, ad data and erid from
        // leaking into other events.
        val mustacheContainer = MustacheContainer()
        mustacheContainer.setEventName(eventName)
        // The event time is taken when the container is built, before any URL is resolved or sent.
        mustacheContainer.refreshTime()
        // The four traffic-report events share one counter. If a heartbeat comes just before an
        // error, the error reports only the traffic since that heartbeat.
        if (isTrafficReportEvent(eventName)) {
            mustacheContainer.setClientDataTraffic(TrafficMonitor.getAndResetTrafficData())
        }
        return mustacheContainer
    }

    private fun trackEvent(
        urls: List<String>,
        mustacheContainer: MustacheContainer
    ) {
        // The program is read once per event, so every URL of the event is resolved against the
        // same program.
        val program = epgProvider?.currentProgram ?: Program.emptyProgram()

        urls.forEach { url ->
            val correctUrl = mustacheResolver.createValidUrl(mustacheContainer, program, url, userFrequencyManager)
            // Logs the fully resolved URL at debug level, with all substituted values.
            Loggi.d("trackEvent", "--- event = " + mustacheContainer.eventName + ", url: " + correctUrl)
            // No result comes back on this path, so send failures are not visible to the event
            // methods.
            sendTrackingUrlToService(correctUrl, mustacheContainer.eventName)
        }
    }

    /**
     * Resolves and sends each URL in parallel. awaitAll keeps the results in URL order, and a
     * throw in one job cancels the others.
     */
    private suspend fun trackEventSync(
        urls: List<String>,
        mustacheContainer: MustacheContainer
    ): List<TrackingNetworkResult> = coroutineScope {
        val program = epgProvider?.currentProgram ?: Program.emptyProgram()
        urls.map { url ->
            async {
                val correctUrl = mustacheResolver.createValidUrl(mustacheContainer, program, url, userFrequencyManager)
                sendTrackingUrlToServiceSync(correctUrl, mustacheContainer.eventName)
            }
        }.awaitAll()
    }

    private fun sendTrackingUrlToService(url: String, eventName: String) {
        val valvoroTracking = ValvoroTrackingHolder(eventName, url)
        ValvoroTrackingNetworkClient.trackEvent(userAgent, valvoroTracking)
    }

    private suspend fun sendTrackingUrlToServiceSync(
        url: String,
        eventName: String
    ): TrackingNetworkResult {
        val valvoroTracking = ValvoroTrackingHolder(eventName, url)
        // The returned TrackingNetworkResult carries success and an optional throwable, which
        // feedbackSendSync reads.
        return ValvoroTrackingNetworkClient.trackEventSync(userAgent, valvoroTracking)
    }

    /**
     * Mapped again on every call, and each event method calls this once to get its EPG URL list.
     */
    private fun getEpgTrackingEvents(): EventsInfo =
        TrackingConfigMapper.mapEventsToEventsInfo(epgProvider?.getCurrentTracking()?.events)

    private fun isTrafficReportEvent(eventName: String): Boolean {
        // Matches exact event-name strings, so renaming an event in createEventMustacheContainer
        // calls drops it from traffic reporting.
        return when (eventName) {
            "heartbeat",
            "error",
            "content_end",
            "stream_fail" -> true
            else -> false
        }
    }

    /**
     * Null until setEpgProvider is called. trackEvent, trackEventSync and getEpgTrackingEvents all
     * fall back when it is null.
     */
    private var epgProvider: EpgProvider? = null
    /**
     * One timer per tracker instance: measureAdLoadingTime writes it and creativeStart reads it.
     */
    private val adTimer = AdTimer()

    /**
     * Mutable, so the stored parse time is overwritten by each measurement.
     */
    data class AdTimer(var adParseTime: Long = 0)
}
