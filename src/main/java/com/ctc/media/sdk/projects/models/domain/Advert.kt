package com.ctc.media.sdk.projects.models.domain

data class AdvertConfig(
    val advertUrl: String,
)

/**
 * count is the number of coins the watched advert gave.
 */
data class WatchedEvent(
    val count: Int,
)
