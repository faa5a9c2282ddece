/*
 * Keeps in memory the last resume point for catch-up playback: a DVR timestamp and a VOD position,
 * both in milliseconds. Each value is null until it is set, and each setter overwrites the
 * previous value. Calling clear resets both values to null.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager

class ValvoroTVPlayerViewModelCatchUpPositionManager : CatchUpPositionManager {

    private var dvrResumeTimestampMs: Long? = null
    private var vodResumePositionMs: Long? = null

    override fun getDvrPositionMs(): Long? = dvrResumeTimestampMs

    override fun setDvrPositionMs(timestampMs: Long) {
        dvrResumeTimestampMs = timestampMs
    }

    override fun getVodPositionMs(): Long? = vodResumePositionMs

    override fun setVodPositionMs(positionMs: Long) {
        vodResumePositionMs = positionMs
    }

    override fun clear() {
        dvrResumeTimestampMs = null
        vodResumePositionMs = null
    }
}
