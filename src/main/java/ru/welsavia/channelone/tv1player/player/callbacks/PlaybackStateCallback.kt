/*
 * Receives the new playing flag whenever it changes.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

interface PlaybackStateCallback {
    fun onIsPlayingChanged(isPlaying: Boolean)
}
