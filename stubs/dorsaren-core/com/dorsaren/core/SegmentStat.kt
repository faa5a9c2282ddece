// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/**
 * What the engine reports for each delivered segment: where it came from and its size in bytes.
 */
class SegmentStat(val result: Result) {
    class Result(val mode: SegmentSource, val sourceId: String, val size: Long)
}
