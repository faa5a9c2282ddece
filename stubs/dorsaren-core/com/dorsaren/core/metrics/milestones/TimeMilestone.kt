// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.metrics.milestones

/** A span of time to measure, told apart by its key. */
interface TimeMilestone {
    val key: String
}
