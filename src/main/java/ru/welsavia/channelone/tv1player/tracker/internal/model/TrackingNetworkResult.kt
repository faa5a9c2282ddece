/*
 * Holds whether a tracking request succeeded, plus any exception.
 */
package ru.welsavia.channelone.tv1player.tracker.internal.model

data class TrackingNetworkResult(
    val success: Boolean,
    val e: Exception?
)
