/*
 * Converts TrackVodDto to and from a two-field structure named hostname and queryParams. Writing
 * encodes each field through the descriptor by index. Reading ignores the descriptor, turns the
 * whole input into a JSON object with toJsonObject and picks the fields by key, so the two
 * directions need not match exactly.
 */
package com.eltedor.domashniy.data.player.data.sirenV2

import com.eltedor.domashniy.kotlinutils.extensions.toJsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object TrackVodDtoSerializer : KSerializer<TrackVodDto> {
    /**
     * Element order fixes the indexes, 0 for hostname and 1 for queryParams, that serialize relies
     * on.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.eltedor.domashniy.data.player.data.sirenV2.TrackVodDto") {
        element<String?>("hostname")
        element<Map<String, String>?>("queryParams")
    }

    override fun serialize(encoder: Encoder, value: TrackVodDto) {
        encoder.beginStructure(descriptor).apply {
            // A null hostName is written as an explicit null, not skipped.
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.hostName)
            encodeNullableSerializableElement(descriptor, 1, MapSerializer(String.serializer(), String.serializer()), value.queryParams)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): TrackVodDto {
        val json = decoder.toJsonObject()

        // A missing or null hostname becomes an empty string, so a null written by serialize reads
        // back as "" and not null.
        val hostName = json["hostname"]?.jsonPrimitive?.contentOrNull ?: ""
        // Reads queryParams as a map of plain strings, e.g. {"a":"x","n":2} gives a=x and n=2. A
        // missing queryParams stays null. Every double quote is removed, including quotes inside
        // values.
        val queryParams = json["queryParams"]?.jsonObject?.entries?.associate { it.key to it.value.toString().replace("\"", "") }
        return TrackVodDto(hostName, queryParams)
    }
}
