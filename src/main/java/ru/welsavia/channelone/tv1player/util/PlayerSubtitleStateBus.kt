/*
 * Holds the current PlayerSubtitleState for observers, starting from Empty; only module code can
 * change it, and a slow collector skips intermediate states and sees just the newest.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.PlayerSubtitleState

object PlayerSubtitleStateBus {

    private val _playerSubtitleState = MutableStateFlow<PlayerSubtitleState>(PlayerSubtitleState.Empty)

    val playerSubtitleState: StateFlow<PlayerSubtitleState> = _playerSubtitleState.asStateFlow()

    internal fun postPlayerSubtitleState(state: PlayerSubtitleState) {
        _playerSubtitleState.value = state
    }

}
