/*
 * Receives the list of subtitles once they are available.
 */
package ru.welsavia.channelone.tv1player.player.listeners

import ru.welsavia.channelone.tv1player.entities.Subtitle

interface OnSubtitlesAvailableListener {
    fun onSubtitlesAvailable(subtitles: List<Subtitle>)
}
