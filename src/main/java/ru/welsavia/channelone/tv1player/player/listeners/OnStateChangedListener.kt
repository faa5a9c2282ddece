/*
 * Receives each player state change together with the content type playing.
 */
package ru.welsavia.channelone.tv1player.player.listeners

import ru.welsavia.channelone.tv1player.ui.VideoPlayer

interface OnStateChangedListener {
    fun onStateChanged(state: VideoPlayer.State, contentType: VideoPlayer.ContentType)
}
