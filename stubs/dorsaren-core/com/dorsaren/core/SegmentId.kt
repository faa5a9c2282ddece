// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core

/** A segment's id as the engine and its script name it. */
typealias SegmentId = String
