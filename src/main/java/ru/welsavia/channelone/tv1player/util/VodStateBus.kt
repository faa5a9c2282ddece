package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.welsavia.channelone.tv1player.player.VodState

/**
 * Choices made in the recorded-broadcasts list, handed to the fragment. Each choice is an event:
 * nothing is replayed to a later collector.
 */
object VodStateBus {

    private val _vodState = MutableSharedFlow<VodState>(extraBufferCapacity = 1)

    val vodState: SharedFlow<VodState> = _vodState.asSharedFlow()

    internal fun postVodState(state: VodState) {
        _vodState.tryEmit(state)
    }
}
