/*
 * Process-wide holder of the latest DurationState: library code posts through postDurationState,
 * and any collector of durationState first receives the current value, starting with Empty.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.DurationState

/**
 * A state bus for duration state changes.
 */
object DurationStateBus {

    private val _durationState = MutableStateFlow<DurationState>(DurationState.Empty)

    /**
     * Flow of [ru.welsavia.channelone.tv1player.player.DurationState] state changes
     */
    val durationState: StateFlow<DurationState> = _durationState.asStateFlow()

    /**
     * Never suspends; an equal state is not re-emitted.
     */
    internal fun postDurationState(state: DurationState) {
        _durationState.value = state
    }

}
