package com.ctc.media.sdk.auth.repository

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

/**
 * Serializer for requests without a body and responses whose body is not read: it writes an empty
 * object and skips whatever JSON it is given.
 */
object UnitSerializer : KSerializer<Unit> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.ctc.media.sdk.Unit")

    override fun serialize(encoder: Encoder, value: Unit) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder) {
        if (decoder is JsonDecoder) {
            decoder.decodeJsonElement()
        } else {
            decoder.beginStructure(descriptor).endStructure(descriptor)
        }
    }
}
