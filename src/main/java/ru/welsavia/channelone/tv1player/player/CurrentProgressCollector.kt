/*
 * Forwards each progress value emitted by a flow to the owning fragment's live stream panel.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentProgressCollector(
    private val owner: ValvoroTVPlayerFragment
) : FlowCollector<Long> {

    override suspend fun emit(currentProgress: Long) {
        with(owner) {
            liveStreamVideoPanel.updateCurrentProgress(currentProgress)
        }
    }
}
