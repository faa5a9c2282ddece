/*
 * Turns each player event into timer control on PlayerViewModel and into analytics sends. Start,
 * ad and prepare events only start, pause or restart the timers. Pause, start and stop events also
 * fire heartbeat and media events. Error, buffer-finished and length events are ignored.
 */
package com.eltedor.domashniy.presentation.view.player

import androidx.lifecycle.viewModelScope
import com.eltedor.domashniy.player.data.PlayerEvent
import kotlinx.coroutines.launch

internal suspend fun PlayerViewModel.handlePlayerEvent(event: PlayerEvent) {
    when (event) {
        PlayerEvent.PlayerStarted -> startTimer()
        PlayerEvent.AdStarted -> pauseTimer()
        PlayerEvent.AdFinished -> restartTimer()

        PlayerEvent.PlayingFinished -> onTrackFinish()
        PlayerEvent.PlayingPaused -> {
            pauseTimer()
            // These sends run on viewModelScope rather than in the calling coroutine. That way
            // they keep running when collectLatest cancels this handler for a newer event.
            viewModelScope.launch { sendPauseDorraRaEvent(this@handlePlayerEvent) }
            viewModelScope.launch { sendStopTnsHeartbeat(this@handlePlayerEvent) }
        }
        PlayerEvent.PlayingPrepare -> pauseTimer()
        PlayerEvent.PlayingStarted -> {
            viewModelScope.launch { sendPlayTnsHeartbeat(this@handlePlayerEvent) }
            viewModelScope.launch { sendPlayMediaEvent() }
        }
        PlayerEvent.PlayingStopped -> {
            stopTimer()
            viewModelScope.launch { sendTnsHeartbeat() }
            viewModelScope.launch { sendStopMediaEvent() }
        }
        // These events need no handling here
        PlayerEvent.VideoBufferFinished -> {}
        is PlayerEvent.Error -> {}
        is PlayerEvent.ErrorWrapped -> {}
        is PlayerEvent.EventLengthChanged -> {}
    }
}
