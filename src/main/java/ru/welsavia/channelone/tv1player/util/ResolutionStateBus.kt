/*
 * Broadcasts the latest VideoResolutionState as a StateFlow initialised to Empty;
 * postResolutionState replaces the value from any thread without suspending, and repeated equal
 * states are dropped.
 */
package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.welsavia.channelone.tv1player.player.VideoResolutionState

object ResolutionStateBus {

    private val _resolutionState = MutableStateFlow<VideoResolutionState>(VideoResolutionState.Empty)

    val resolutionState: StateFlow<VideoResolutionState> = _resolutionState.asStateFlow()

    internal fun postResolutionState(state: VideoResolutionState) {
        _resolutionState.value = state
    }
}
