/*
 * Declares internal program-guide callbacks on Program items: a program start, a list update
 * flagged by isProgramListChanged, and a Tvis URL change; Empty implements all three as no-ops.
 */
package ru.welsavia.channelone.tv1player.epg

import ru.welsavia.channelone.tv1player.epg.model.Program

interface InternalEpgListener {
    fun newProgramStarted(program: Program)
    fun onProgramsUpdate(programs: List<Program>, isProgramListChanged: Boolean)
    fun onTvisUrlChanged()

    object Empty : InternalEpgListener {

        override fun newProgramStarted(program: Program) {}
        override fun onProgramsUpdate(programs: List<Program>, isProgramListChanged: Boolean) {}
        override fun onTvisUrlChanged() {}
    }
}
