// Stand-in for the vendor telemetry library com.ctc.media.horus, which the tree does not hold: only
// the network layer the stories SDK implements and calls.
package com.ctc.media.horus.network

import kotlinx.serialization.json.JsonObject

/**
 * Sends one batch of telemetry events.
 */
interface NetworkLayerV2 {
    suspend fun send(events: List<JsonObject>): Result<Unit>
}
