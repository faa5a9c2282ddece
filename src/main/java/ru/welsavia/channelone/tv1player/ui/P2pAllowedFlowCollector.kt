/*
 * Maps each AllowedFeatures value to its isP2pAllowed flag and emits it downstream.
 */
package ru.welsavia.channelone.tv1player.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.welsavia.channelone.tv1player.p2p.checker.model.AllowedFeatures

internal class P2pAllowedFlowCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T>{
    override suspend fun emit(value: T) {
        // T has no bound, so any value that is not AllowedFeatures makes this cast throw
        // ClassCastException.
        collector.emit((value as AllowedFeatures).isP2pAllowed)
    }
}
