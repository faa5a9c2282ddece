/*
 * Shares the current PlayerState app-wide: internal code overwrites it, and collectors of
 * playerState receive Empty until the first post, then each distinct new state.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.PlayerState

object PlayerStateBus {

    private val _playerState = MutableStateFlow<PlayerState>(PlayerState.Empty)

    val playerState: StateFlow<PlayerState> = _playerState.asStateFlow()

    internal fun postPlayerState(state: PlayerState) {
        _playerState.value = state
    }

}
