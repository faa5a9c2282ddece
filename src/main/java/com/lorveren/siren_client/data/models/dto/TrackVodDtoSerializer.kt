/*
 * Converts TrackVodDto to and from JSON by hand. The descriptor lists four optional elements, and
 * serialize passes their indices 0 to 3, so the two lists must stay in the same order. Serialize
 * writes a field only when it is non-null or the format asks for defaults. Deserialize bypasses
 * structured decoding: it takes the whole object through toJsonObject and reads each key directly,
 * so it works only with JSON.
 */
package com.lorveren.siren_client.data.models.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object TrackVodDtoSerializer : KSerializer<TrackVodDto> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.lorveren.siren_client.data.models.dto.TrackVodDto") {
        element<String>("hostname", isOptional = true)
        element<String>("link", isOptional = true)
        element<String>("playerLink", isOptional = true)
        element<Map<String, String>>("queryParams", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: TrackVodDto) {
        encoder.encodeStructure(descriptor) {
            // With encodeDefaults on in Json, null fields are written as explicit null; otherwise
            // they are left out.
            if (shouldEncodeElementDefault(descriptor, 0) || value.hostname != null) {
                encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.hostname)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.link != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.link)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.playerLink != null) {
                encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.playerLink)
            }
            if (shouldEncodeElementDefault(descriptor, 3) || value.queryParams != null) {
                encodeNullableSerializableElement(descriptor, 3, MapSerializer(String.serializer(), String.serializer()), value.queryParams)
            }
        }
    }

    override fun deserialize(decoder: Decoder): TrackVodDto {
        // Only these four keys are looked up, so other keys are ignored; a JSON null string also
        // ends as "" because contentOrNull gives null for it.
        val jsonObject = decoder.toJsonObject()

        // Missing strings become "". A plain query value gives its content: {"q":"x"} gives "x",
        // {"n":1} gives "1"; any other value keeps its JSON text.
        return TrackVodDto(
            hostname = jsonObject["hostname"]?.jsonPrimitive?.contentOrNull ?: "",
            link = jsonObject["link"]?.jsonPrimitive?.contentOrNull ?: "",
            playerLink = jsonObject["playerLink"]?.jsonPrimitive?.contentOrNull ?: "",
            queryParams = jsonObject["queryParams"]?.jsonObject?.mapValues { (it.value as? JsonPrimitive)?.content ?: it.value.toString() })
    }
}
