/*
 * Reads a decoder's whole current value as a JSON object, for hand-written serializers.
 */
@file:JvmName("TrackVodDtoKt")

package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

fun Decoder.toJsonObject(): JsonObject {
    // Non-JSON decoders throw IllegalStateException, and JSON that is not an object makes
    // jsonObject throw.
    return (this as? JsonDecoder)?.decodeJsonElement()?.jsonObject
        ?: error("Can be deserialized only by JSON")
}
