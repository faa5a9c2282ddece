/*
 * Posts batches of Horus telemetry to the SDK's events endpoint through StoriesOperation rather
 * than through a network stack of its own.
 */
package com.ctc.media.sdk.horus

import com.ctc.media.horus.network.NetworkLayerV2
import com.ctc.media.sdk.network.StoriesNetwork
import com.ctc.media.sdk.network.resources.StoriesOperation
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject

/**
 * Sends Horus telemetry through the SDK's own network, with the user's token.
 */
class HorusNetworkLayerImpl(
    private val storiesNetwork: StoriesNetwork,
) : NetworkLayerV2 {
    /**
     * The events are sent as a JSON array. The decoded Unit body is dropped, so the result carries
     * only success or the failure that run reports.
     */
    override suspend fun send(events: List<JsonObject>): Result<Unit> =
        StoriesOperation(
            storiesNetwork,
            HttpMethod.Post,
            "private/v1/horus/events",
            body = events,
            requestSerializer = { ListSerializer(JsonObject.serializer()) },
            responseSerializer = { Unit.serializer() },
        ).run().map { }
}
