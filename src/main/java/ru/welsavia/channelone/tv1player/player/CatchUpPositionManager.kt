/*
 * Stores and clears separate catch-up positions for VOD and DVR playback; getters may return null.
 */
package ru.welsavia.channelone.tv1player.player

interface CatchUpPositionManager {

    fun getVodPositionMs(): Long?
    fun setVodPositionMs(positionMs: Long)

    fun getDvrPositionMs(): Long?
    fun setDvrPositionMs(timestampMs: Long)

    fun clear()
}
