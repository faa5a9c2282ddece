package ru.welsavia.channelone.tv1player.tracker.internal.model

/** One tracking call: the event and its resolved URL. */
data class ValvoroTrackingHolder(
    val eventName: String,
    val url: String,
)
