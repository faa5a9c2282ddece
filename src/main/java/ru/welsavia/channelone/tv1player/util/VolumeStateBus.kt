/*
 * Keeps the latest volume state for any collector: the flow starts at VolumeState.Empty, each post
 * replaces the value, and a new collector gets the current value at once.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.model.VolumeState

object VolumeStateBus {

    private val _volumeState = MutableStateFlow<VolumeState>(VolumeState.Empty)

    val volumeState: StateFlow<VolumeState> = _volumeState.asStateFlow()

    internal fun postVolumeState(state: VolumeState) {
        _volumeState.value = state
    }
}
