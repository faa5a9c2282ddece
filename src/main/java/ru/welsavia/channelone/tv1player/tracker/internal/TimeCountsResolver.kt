package ru.welsavia.channelone.tv1player.tracker.internal

import ru.welsavia.channelone.tv1player.url.Mustache

/**
 * Times the player's states between two tracking calls: start-up before the first stream or ad
 * request, initial buffering, adverts, pause, blackout and content, plus rebuffering (time and
 * count). Time in the background is not counted. A timer starts again from zero once its mustache
 * has been sent.
 */
interface TimeCountsResolver {
    fun onPlayerInitBeforeStreamStart()
    fun onInitialBuffering()
    fun onAdStarted()
    fun onPaused()
    fun onBlackoutStarted()
    fun onMainContentStarted()

    /** Playback time went on (every timeline tick). */
    fun onTimeChanged()
    fun onBuffering(isBuffering: Boolean)
    fun onGoToBackground()
    fun onResume()
    fun resetTimer(mustache: Mustache)
    fun getTimeCounts(): Map<Mustache, String>

    /** Stops timing until the next state. */
    fun release()
}
