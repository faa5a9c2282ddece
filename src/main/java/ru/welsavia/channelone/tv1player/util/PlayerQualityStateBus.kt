/*
 * Keeps the latest PlayerQualityState in a StateFlow seeded with Empty, written only from inside
 * the module and read by collectors.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.PlayerQualityState

object PlayerQualityStateBus {

    private val _playerQualityState = MutableStateFlow<PlayerQualityState>(PlayerQualityState.Empty)

    val playerQualityState: StateFlow<PlayerQualityState> = _playerQualityState.asStateFlow()

    /**
     * Posting a state equal to the current one notifies nobody.
     */
    internal fun postPlayerQualityState(state: PlayerQualityState) {
        _playerQualityState.value = state
    }

}
