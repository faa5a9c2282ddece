package com.ctc.media.sdk.services.horus

import android.content.Context
import com.ctc.media.horus.network.NetworkLayerV2
import com.ctc.media.sdk.services.horus.scopes.ExoplayerHorusScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Player telemetry: the events of a player scope are stamped with the app's package and sent.
 */
class HorusService(
    private val context: Context,
    private val networkLayer: NetworkLayerV2,
) {
    /**
     * Sends every event of the scope until the returned job, or the coroutine scope, is cancelled.
     */
    fun track(horusScope: ExoplayerHorusScope, coroutineScope: CoroutineScope): Job =
        coroutineScope.launch {
            horusScope.events.collect { send(it) }
        }

    suspend fun send(event: JsonObject): Result<Unit> =
        networkLayer.send(listOf(JsonObject(event + ("app_id" to JsonPrimitive(context.packageName)))))
}
