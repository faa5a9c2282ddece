// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/**
 * Where a segment is fetched from.
 */
enum class SegmentSource {
    CDN, TELEPORT,
}
