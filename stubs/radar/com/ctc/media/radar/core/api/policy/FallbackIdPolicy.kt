// Stand-in for the vendor advertising-id library com.ctc.media.radar (see Radar.kt).
package com.ctc.media.radar.core.api.policy

/**
 * What id to give when the device has no advertising id: SESSION gives one per app process.
 */
enum class FallbackIdPolicy {
    SESSION,
}
