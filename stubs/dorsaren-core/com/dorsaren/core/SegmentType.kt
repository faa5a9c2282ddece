// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/**
 * The kind of a segment, as the player's callback tells it.
 */
enum class SegmentType {
    UNKNOWN, VIDEO, AUDIO, TEXT,
}
