package ru.welsavia.channelone.tv1player.tracker.internal.model

import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData

/**
 * The tracking of the player: its event URLs and after how many failures an ad-tracking failure
 * is reported (null: every one).
 */
class TrackingInfo(
    events: EventsInfo,
    val adTrackingFailedSendingFrequency: Int?,
) {
    var events: EventsInfo = events
        private set

    /** The selected orbit's own tracking, when it has one, replaces the config's events. */
    fun replaceData(orbitTrackingData: OrbitTrackingData) {
        orbitTrackingData.tracking?.events?.let { events = TrackingConfigMapper.mapEventsToEventsInfo(it) }
    }
}
