/*
 * Decodes a response body into a TurmsResponse with one shared, lenient Json instance that skips
 * unknown keys.
 */
package com.lorveren.turms_client.network

import com.lorveren.turms_client.models.TurmsResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement

object JsonParser {
    private val json: Json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        allowSpecialFloatingPointValues = true
        useArrayPolymorphism = true
        encodeDefaults = true
        coerceInputValues = true
    }


    /**
     * Malformed JSON or a body without dorrara_counter_watching throws from here, and Network.get
     * does not catch it.
     */
    fun parse (value: String): TurmsResponse {
        val jsonElement = json.parseToJsonElement(value)
        return json.decodeFromJsonElement<TurmsResponse>(jsonElement)
    }
}
