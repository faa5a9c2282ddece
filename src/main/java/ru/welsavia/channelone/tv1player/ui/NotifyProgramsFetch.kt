/*
 * Converts each fetched Program with toClientProgram and passes the whole list to the external EPG
 * listener.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.epg.model.Program

internal fun ValvoroTVPlayerViewModel.notifyProgramsFetch(programs: List<Program>) {
    externalListeners.epgListener.onProgramsFetch(programs.map { it.toClientProgram() })
}
