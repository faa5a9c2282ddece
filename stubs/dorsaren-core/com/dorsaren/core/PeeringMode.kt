// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/**
 * How the p2p engine shares segments: only download from peers, only upload, not at all, or both.
 */
enum class PeeringMode {
    DOWNLOAD, UPLOAD, OFF, FULL,
}
