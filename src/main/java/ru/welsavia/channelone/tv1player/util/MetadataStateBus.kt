package ru.welsavia.channelone.tv1player.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.welsavia.channelone.tv1player.player.MetadataState

object MetadataStateBus {

    /**
     * No initial value: collectors wait for the first post, then replay = 1 hands late subscribers
     * the latest state.
     */
    private val _metadataState = MutableSharedFlow<MetadataState>(replay = 1)

    val metadataState: SharedFlow<MetadataState> = _metadataState.asSharedFlow()

    internal fun postMetadataState(state: MetadataState) {
        // tryEmit never suspends. If a slow collector holds the single buffer slot, the state is
        // dropped and the false result is ignored.
        _metadataState.tryEmit(state)
    }

}
