/*
 * Turns a flow of AllowedFeatures into a flow of Booleans that say whether P2P is allowed.
 */
package ru.welsavia.channelone.tv1player.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.welsavia.channelone.tv1player.p2p.checker.model.AllowedFeatures

internal class P2pAllowedFlow(private val source: Flow<AllowedFeatures>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects source again.
        source.collect(P2pAllowedFlowCollector(collector))
    }
}
