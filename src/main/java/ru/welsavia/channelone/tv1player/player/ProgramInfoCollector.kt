/*
 * On each program emitted, pushes its times and title to the fragment's panel, then refreshes
 * catch-up controls for the view model's current content mode.
 */
package ru.welsavia.channelone.tv1player.player

import kotlinx.coroutines.flow.FlowCollector

import ru.welsavia.channelone.tv1player.epg.model.Program

internal class ProgramInfoCollector(
    private val owner: ValvoroTVPlayerFragment
) : FlowCollector<Program> {

    override suspend fun emit(program: Program) {
        with(owner) {
            liveStreamVideoPanel.setProgramTimes(program)
            liveStreamVideoPanel.setProgramTitle(program.title)
            updateCatchupUiElements(viewModel.getCurrentContentMode())
        }
    }
}
