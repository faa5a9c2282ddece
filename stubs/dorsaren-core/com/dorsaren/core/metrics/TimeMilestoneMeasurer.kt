// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.metrics

import com.dorsaren.core.metrics.milestones.TimeMilestone

/** Measures milestones: the time from their start to their stop, by key, in milliseconds. */
class TimeMilestoneMeasurer(private val clock: () -> Long = System::currentTimeMillis) {
    private val started = HashMap<String, Long>()
    private val measured = HashMap<String, Long>()

    /** Starts (or starts again) the milestone's clock. */
    @Synchronized
    fun startMeasure(milestone: TimeMilestone) {
        started[milestone.key] = clock()
    }

    /** Stops the milestone's clock and keeps its time; a milestone never started has none. */
    @Synchronized
    fun stopMeasure(milestone: TimeMilestone) {
        val start = started.remove(milestone.key) ?: return
        measured[milestone.key] = clock() - start
    }

    @Synchronized
    fun measuredMs(key: String): Long? = measured[key]
}
