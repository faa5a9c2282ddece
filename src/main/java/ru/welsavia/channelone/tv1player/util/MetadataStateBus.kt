package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.welsavia.channelone.tv1player.player.MetadataState

object MetadataStateBus {

    /**
     * No initial value: collectors wait for the first post, then replay = 1 hands late subscribers
     * the latest state.
     */
    private val _metadataState = MutableSharedFlow<MetadataState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val metadataState: SharedFlow<MetadataState> = _metadataState.asSharedFlow()

    internal fun postMetadataState(state: MetadataState) {
        // tryEmit never suspends. If a slow collector holds the single buffer slot, the oldest
        // state is replaced by the newest one.
        _metadataState.tryEmit(state)
    }

}
