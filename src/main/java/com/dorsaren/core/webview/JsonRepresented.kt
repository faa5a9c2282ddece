package com.dorsaren.core.webview

import com.squareup.moshi.Moshi
import okio.BufferedSource

/** An answer to the script, as the JSON it reads. */
internal interface JsonRepresented {
    fun toJson(moshi: Moshi): String
}

/** An answer with nothing in it. */
internal object EmptyJson : JsonRepresented {
    override fun toJson(moshi: Moshi): String = "{}"
}

/** Turns segment bytes into text the script can take in a message. */
internal class SegmentDataConverter {
    enum class Type(val encoding: String) { BASE64("base64") }

    fun convert(type: Type, source: BufferedSource): String = when (type) {
        Type.BASE64 -> source.readByteString().base64()
    }
}
