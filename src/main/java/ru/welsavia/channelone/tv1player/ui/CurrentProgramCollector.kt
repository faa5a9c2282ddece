package ru.welsavia.channelone.tv1player.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import ru.welsavia.channelone.tv1player.epg.model.Program

/**
 * Tells the host's EPG listener which programme is watched when it changes in timeshift or in
 * the recorded list (a new live programme is told when it starts).
 */
internal class CurrentProgramCollector(
    private val viewModel: ValvoroTVPlayerViewModel,
) : FlowCollector<Program> {

    override suspend fun emit(value: Program) {
        if (value.isEmptyProgram) return
        val mode = viewModel.getCurrentContentMode()
        if (mode !is ContentMode.Dvr && mode !is ContentMode.Vod) return
        withContext(Dispatchers.Main) {
            viewModel.externalListeners.epgListener.newProgramStarted(value.toClientProgram())
        }
    }
}
