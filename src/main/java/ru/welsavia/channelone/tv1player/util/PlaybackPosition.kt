package ru.welsavia.channelone.tv1player.util

/**
 * Where to start playback: a window of the timeline and a position in it. The empty position
 * means "start where the stream starts".
 */
data class PlaybackPosition(
    val windowIndex: Int,
    val positionMs: Long,
) {
    fun isEmpty(): Boolean = windowIndex == EMPTY_INDEX

    companion object {
        private const val EMPTY_INDEX = -1

        @JvmStatic
        val emptyPlaybackPosition = PlaybackPosition(EMPTY_INDEX, 0L)
    }
}
