/*
 * Reads the current value as a JSON object, failing with an error when the decoder is not
 * JSON-based.
 */
package com.eltedor.domashniy.kotlinutils.extensions

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

fun Decoder.toJsonObject(): JsonObject = (this as? JsonDecoder)?.decodeJsonElement()?.jsonObject
    ?: error("Can be deserialized only by JSON")
