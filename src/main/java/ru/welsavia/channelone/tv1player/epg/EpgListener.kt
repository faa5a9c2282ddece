/*
 * Declares callbacks for program-start and program-list events on ClientProgram items.
 */
package ru.welsavia.channelone.tv1player.epg

import ru.welsavia.channelone.tv1player.epg.model.ClientProgram

interface EpgListener {
    fun newProgramStarted(program: ClientProgram)
    fun onProgramsFetch(programs: List<ClientProgram>)

    /**
     * A no-op implementation that ignores both events.
     */
    object Empty : EpgListener {

        override fun newProgramStarted(program: ClientProgram) {}

        override fun onProgramsFetch(programs: List<ClientProgram>) {}
    }
}
