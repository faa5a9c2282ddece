// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/**
 * The quality of a segment, as the player's callback tells it.
 */
enum class SegmentQuality {
    Q240P, Q360P, Q480P, Q720P, Q1080P, UNKNOWN,
}
