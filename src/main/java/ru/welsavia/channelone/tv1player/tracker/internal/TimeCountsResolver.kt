package ru.welsavia.channelone.tv1player.tracker.internal

import ru.welsavia.channelone.tv1player.url.Mustache

/**
 * Counts, between two deliveries to the tracker, the seconds of content watched, of buffering
 * (and how many bufferings) and of being in the background. A counter starts again from zero
 * once its mustache has been sent.
 */
interface TimeCountsResolver {
    /** Playback time went on (called on every timeline tick). */
    fun onTimeChanged()
    fun onBuffering(isBuffering: Boolean)
    fun onGoToBackground()
    fun onResume()
    fun resetTimer(mustache: Mustache)
    fun getTimeCounts(): Map<Mustache, String>
    fun release()
}
