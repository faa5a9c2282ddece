/*
 * Buffer timing settings in milliseconds, with a companion check for consistent values.
 */
package ru.welsavia.channelone.tv1player.player.model

data class LoadControlsProperties(
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
) {
    companion object {
        /**
         * Takes raw values, so they can be checked before construction; the constructor itself
         * does not check them. Requires minBufferMs to cover both playback thresholds, and
         * maxBufferMs to be at least minBufferMs. For example, min 1000 with playback 1500 fails.
         */
        fun isValid(
            minBufferMs: Int,
            maxBufferMs: Int,
            bufferForPlaybackMs: Int,
            bufferForPlaybackAfterRebufferMs: Int
        ): Boolean = (minBufferMs >= bufferForPlaybackMs)
                && (minBufferMs >= bufferForPlaybackAfterRebufferMs)
                && (maxBufferMs >= minBufferMs)
    }
}
