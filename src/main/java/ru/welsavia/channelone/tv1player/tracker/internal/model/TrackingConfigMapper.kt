/*
 * Turns the nullable Tracking config read from the server into TrackingInfo, whose event lists are
 * never null. mapConfigToInfo handles the whole config and hands the events to
 * mapEventsToEventsInfo. TrackingInfo.replaceData also calls mapEventsToEventsInfo when an orbit
 * brings its own tracking, so both paths fill EventsInfo the same way.
 */
package ru.welsavia.channelone.tv1player.tracker.internal.model

import ru.welsavia.channelone.tv1player.api.entries.Tracking

/**
 * Holds no state, so calls from any thread are independent, and each call builds a new
 * TrackingInfo or EventsInfo.
 */
internal object TrackingConfigMapper {

    /**
     * A null tracking still gives a TrackingInfo: mapEventsToEventsInfo(null) leaves every event
     * list empty, and adTrackingFailedSendingFrequency stays null. For example, a config without a
     * tracking block yields a TrackingInfo with 33 empty lists and a null frequency.
     */
    fun mapConfigToInfo(tracking: Tracking?): TrackingInfo = TrackingInfo(
        events = mapEventsToEventsInfo(tracking?.events),
        adTrackingFailedSendingFrequency = tracking?.adTrackingFailedSendingFrequency,
    )

    /** Absent lists are empty. */
    fun mapEventsToEventsInfo(events: Tracking.Events?): EventsInfo = EventsInfo(
        adBlockEndTrackingUrls = events?.adBlockEndTrackingUrls.orEmpty(),
        adBlockSkipTrackingUrls = events?.adBlockSkipTrackingUrls.orEmpty(),
        adCreativeLoaded = events?.adCreativeLoaded.orEmpty(),
        adCreativeVastLoaded = events?.adCreativeVastLoaded.orEmpty(),
        adRequestNoWrapperTrackingUrls = events?.adRequestNoWrapperTrackingUrls.orEmpty(),
        adTrackingFailed = events?.adTrackingFailed.orEmpty(),
        adsErrorTrackingUrls = events?.adsErrorTrackingUrls.orEmpty(),
        advertClickTrackingUrls = events?.advertClickTrackingUrls.orEmpty(),
        apiErrorUrls = events?.apiErrorUrls.orEmpty(),
        blackoutStartTrackingUrls = events?.blackoutStartTrackingUrls.orEmpty(),
        contentEndTrackingUrls = events?.contentEndTrackingUrls.orEmpty(),
        contentStart = events?.contentStart.orEmpty(),
        creativeEndTrackingUrls = events?.creativeEndTrackingUrls.orEmpty(),
        errorTrackingUrls = events?.errorTrackingUrls.orEmpty(),
        feedbackErrorUrls = events?.feedbackErrorUrls.orEmpty(),
        feedbackSendUrls = events?.feedbackSendUrls.orEmpty(),
        firstPlay = events?.firstPlay.orEmpty(),
        firstPlayOrAdUrls = events?.firstPlayOrAdUrls.orEmpty(),
        heartbeatTnsTrackingUrls = events?.heartbeatTnsTrackingUrls.orEmpty(),
        heartbeatTrackingUrls = events?.heartbeatTrackingUrls.orEmpty(),
        initCompleteTrackingUrls = events?.initCompleteTrackingUrls.orEmpty(),
        pauseEndTrackingUrls = events?.pauseEndTrackingUrls.orEmpty(),
        pauseStartTrackingUrls = events?.pauseStartTrackingUrls.orEmpty(),
        socdemErrorUrls = events?.socdemErrorUrls.orEmpty(),
        socdemLoadUrls = events?.socdemLoadUrls.orEmpty(),
        socdemRequestUrls = events?.socdemRequestUrls.orEmpty(),
        startCreativeTrackingUrls = events?.startCreativeTrackingUrls.orEmpty(),
        streamFailUrls = events?.streamFailUrls.orEmpty(),
        tvisCreativeEndUrls = events?.tvisCreativeEndUrls.orEmpty(),
        tvisCreativeExpandedUrls = events?.tvisCreativeExpandedUrls.orEmpty(),
        tvisCreativeStartUrls = events?.tvisCreativeStartUrls.orEmpty(),
        tvisErrorUrls = events?.tvisErrorUrls.orEmpty(),
        tvisRequestUrls = events?.tvisRequestUrls.orEmpty(),
    )
}
