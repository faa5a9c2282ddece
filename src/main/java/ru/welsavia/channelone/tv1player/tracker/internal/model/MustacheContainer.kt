/*
 * Collects the mustache values of one tracking event in three maps. mustachesForRequest is an
 * EnumMap filled by the setters. timeCounterMustaches is a snapshot taken from a
 * TimeCountsResolver, and adCounterMustaches one built from the ad counts. Most setters write one
 * key and skip null input, so an absent value leaves any earlier one in place. setAdData and
 * setTvisData both write VAST_URL and CREATIVE_SRC_URL, so the later call wins.
 */
package ru.welsavia.channelone.tv1player.tracker.internal.model

import java.util.EnumMap
import ru.welsavia.channelone.tv1player.tracker.internal.AdTrackingData
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver
import ru.welsavia.channelone.tv1player.tracker.internal.TvisTrackingData
import ru.welsavia.channelone.tv1player.url.Mustache

/**
 * The per-event mustache values of one tracking event. Time counters and ad counters are kept
 * apart: the resolver resets a time counter once its mustache was sent.
 */
class MustacheContainer {

    /**
     * Also written into the map under EVENT_NAME by setEventName.
     */
    var eventName: String = ""
        private set

    /**
     * EnumMap keeps its keys in Mustache declaration order.
     */
    val mustachesForRequest: MutableMap<Mustache, String> = EnumMap(Mustache::class.java)

    /**
     * Null until setTimers; taking the counts settles the resolver but resets no timer.
     */
    var timeCounterMustaches: Map<Mustache, String>? = null
        private set

    var adCounterMustaches: Map<Mustache, String>? = null
        private set

    fun setEventName(eventName: String) {
        this.eventName = eventName
        mustachesForRequest[Mustache.EVENT_NAME] = eventName
    }

    /**
     * Both timestamps are read from MustacheUtils at the moment of this call and stay until it is
     * called again.
     */
    fun refreshTime() {
        mustachesForRequest[Mustache.EVENT_TS] = MustacheUtils.currentUserTime
        mustachesForRequest[Mustache.EVENT_TS_MSEC] = MustacheUtils.currentUserTimeMsec
    }

    fun setClientDataTraffic(traffic: String) {
        mustachesForRequest[Mustache.CLIENT_DATA_TRAFFIC] = traffic
    }

    fun setTimers(timeCountsResolver: TimeCountsResolver) {
        timeCounterMustaches = timeCountsResolver.getTimeCounts()
    }

    /**
     * Only non-null counts are put, so two nulls give an empty map rather than null.
     */
    fun setAdCounters(playAdCount: Int?, requestAdCount: Int?) {
        adCounterMustaches = EnumMap<Mustache, String>(Mustache::class.java).apply {
            playAdCount?.let { put(Mustache.CREATIVE_NUM, it.toString()) }
            requestAdCount?.let { put(Mustache.AD_REQUEST_NUM, it.toString()) }
        }
    }

    fun setAdData(adTrackingData: AdTrackingData?) {
        adTrackingData ?: return
        // The ad type's name in lower case, e.g. CATCHUP_PREROLL gives "catchup_preroll".
        mustachesForRequest[Mustache.AD_POSITION] = adTrackingData.adType.name.lowercase()
        adTrackingData.vastUrl?.let { mustachesForRequest[Mustache.VAST_URL] = it }
        adTrackingData.contentUrl?.let { mustachesForRequest[Mustache.CREATIVE_SRC_URL] = it }
        adTrackingData.contentType?.let { mustachesForRequest[Mustache.CREATIVE_SRC_TYPE] = it }
        adTrackingData.bannerId?.let { mustachesForRequest[Mustache.AD_CREATIVE_BANNER_ID] = it }
        adTrackingData.bitrate?.let { mustachesForRequest[Mustache.BITRATE] = it.toString() }
        adTrackingData.adTrackingUrl?.let { mustachesForRequest[Mustache.AD_TRACKING_URL] = it }
        adTrackingData.adTrackingFailedHttpStatus?.let {
            mustachesForRequest[Mustache.AD_TRACKING_FAILED_HTTP_STATUS] = it.toString()
        }
        // The failed-error count is written only when the ad data carries one.
        adTrackingData.adTrackingFailedErrorCount?.let {
            mustachesForRequest[Mustache.AD_TRACKING_FAILED_ERROR_COUNT] = it.toString()
        }
    }

    /**
     * Written as "1" or "0"; null leaves IS_AD_POD as it was.
     */
    fun setIsAdPod(isAdPod: Boolean?) {
        isAdPod?.let { mustachesForRequest[Mustache.IS_AD_POD] = if (it) "1" else "0" }
    }

    fun setErid(erid: String) {
        mustachesForRequest[Mustache.ERID] = erid
    }

    fun setNoBanner(isNoBanner: Boolean) {
        mustachesForRequest[Mustache.NO_BANNER] = if (isNoBanner) "1" else "0"
    }

    fun setAdLoadingTime(durationMs: Long) {
        mustachesForRequest[Mustache.CREATIVE_FROM_VAST_PARSE_TO_PLAY_MSEC] = durationMs.toString()
    }

    fun setTvisData(tvisTrackingData: TvisTrackingData?) {
        tvisTrackingData?.vastUrl?.let { mustachesForRequest[Mustache.VAST_URL] = it }
        tvisTrackingData?.contentUrl?.let { mustachesForRequest[Mustache.CREATIVE_SRC_URL] = it }
    }

    fun setErrorId(errorId: String) {
        mustachesForRequest[Mustache.ERROR_ID] = errorId
    }

    fun setErrorTitle(title: String?) {
        title?.let { mustachesForRequest[Mustache.ERROR_TITLE] = it }
    }

    /**
     * Falls back to the error's simple class name when its message is null.
     */
    fun setErrorTitle(error: Throwable) {
        setErrorTitle(error.message ?: error.javaClass.simpleName)
    }

    /** The error's class and message, the details of ERROR_ADV. */
    fun setErrorAdv(error: Throwable?) {
        // Example: an IOException with message "timeout" gives "IOException: timeout"; a null
        // message leaves nothing after the colon and space.
        error?.let { mustachesForRequest[Mustache.ERROR_ADV] = "${it.javaClass.simpleName}: ${it.message.orEmpty()}" }
    }

    fun setIndividualErrorCode(code: String?) {
        code?.let { mustachesForRequest[Mustache.INDIVIDUAL_ERROR_CODE] = it }
    }

    fun setApiUrl(apiUrl: String) {
        mustachesForRequest[Mustache.API_URL] = apiUrl
    }

    fun setSocDemUrl(url: String) {
        mustachesForRequest[Mustache.SOC_DEM_URL] = url
    }

    /**
     * The feedback event name goes under FEEDBACK_CODE; the text is added only when it is not
     * null.
     */
    fun setFeedbackResult(feedbackEventName: String, feedbackText: String?) {
        mustachesForRequest[Mustache.FEEDBACK_CODE] = feedbackEventName
        feedbackText?.let { mustachesForRequest[Mustache.FEEDBACK_TEXT] = it }
    }
}
