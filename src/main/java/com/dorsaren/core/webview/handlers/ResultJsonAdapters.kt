/*
 * Moshi adapters for the download and payload handlers' results. Each reader walks one JSON
 * object, matches keys by their index in an Options table, skips unknown keys, and throws when a
 * known key holds null or a required key never appears. Each writer emits every field in a fixed
 * order and refuses a null value. The result adapter reads its nested stat through whatever
 * adapter Moshi resolves for SegmentLoadStat.
 */
package com.dorsaren.core.webview.handlers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter]s of the handlers' @JsonClass results, in the form and under the names Moshi's code
 * generation gives them (Moshi looks them up by name).
 */
internal class SegmentDownloadHandler_SegmentLoadResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<SegmentDownloadHandler.SegmentLoadResult>() {
    /**
     * selectName returns a key's position here, 0 for "status" and 1 for "stat", or -1 for any
     * other key, so reordering these strings would change which branch each key takes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "stat")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
    private val statAdapter: JsonAdapter<SegmentDownloadHandler.SegmentLoadStat> =
        moshi.adapter(SegmentDownloadHandler.SegmentLoadStat::class.java)

    override fun fromJson(reader: JsonReader): SegmentDownloadHandler.SegmentLoadResult {
        var status: String? = null
        var stat: SegmentDownloadHandler.SegmentLoadStat? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null fails here with unexpectedNull; a key that is
                // absent is only detected after the loop, with missingProperty.
                0 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> stat = statAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stat", "stat", reader)
                -1 -> {
                    // Both the unknown name and its whole value are skipped, nested objects
                    // included, so the reader stays positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key repeated in the input simply overwrites the earlier value, so the last occurrence
        // wins.
        return SegmentDownloadHandler.SegmentLoadResult(
            status ?: throw Util.missingProperty("status", "status", reader),
            stat ?: throw Util.missingProperty("stat", "stat", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SegmentDownloadHandler.SegmentLoadResult?) {
        // Null is never written; a nullable field needs this adapter wrapped with nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("stat")
        statAdapter.toJson(writer, value_.stat)
        writer.endObject()
    }
}

internal class SegmentDownloadHandler_SegmentLoadStatJsonAdapter(moshi: Moshi) :
    JsonAdapter<SegmentDownloadHandler.SegmentLoadStat>() {
    private val options: JsonReader.Options = JsonReader.Options.of("payloadSize", "ttfb", "ttlb")
    /**
     * Moshi's long adapter accepts integral JSON numbers only, so a value such as 12.5 fails
     * instead of being truncated.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!)

    override fun fromJson(reader: JsonReader): SegmentDownloadHandler.SegmentLoadStat {
        // One slot per Options position, so {"ttfb":30,"payloadSize":1024,"ttlb":90} fills [1024,
        // 30, 90] whatever order the keys come in.
        val values = arrayOfNulls<Long>(3)
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> values[index] = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(options.strings()[index], options.strings()[index], reader)
            }
        }
        reader.endObject()
        // A slot still null means its key never appeared; the error names which one.
        return SegmentDownloadHandler.SegmentLoadStat(
            values[0] ?: throw Util.missingProperty("payloadSize", "payloadSize", reader),
            values[1] ?: throw Util.missingProperty("ttfb", "ttfb", reader),
            values[2] ?: throw Util.missingProperty("ttlb", "ttlb", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SegmentDownloadHandler.SegmentLoadStat?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("payloadSize")
        longAdapter.toJson(writer, value_.payloadSize)
        writer.name("ttfb")
        longAdapter.toJson(writer, value_.ttfb)
        writer.name("ttlb")
        longAdapter.toJson(writer, value_.ttlb)
        writer.endObject()
    }
}

internal class SegmentPayloadRequestHandler_SegmentPayloadResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<SegmentPayloadRequestHandler.SegmentPayloadResult>() {
    /**
     * Both fields are strings, so one string adapter serves payload and encoding.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "encoding")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): SegmentPayloadRequestHandler.SegmentPayloadResult {
        var payload: String? = null
        var encoding: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> payload = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload", "payload", reader)
                1 -> encoding = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encoding", "encoding", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SegmentPayloadRequestHandler.SegmentPayloadResult(
            payload ?: throw Util.missingProperty("payload", "payload", reader),
            encoding ?: throw Util.missingProperty("encoding", "encoding", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SegmentPayloadRequestHandler.SegmentPayloadResult?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("payload")
        stringAdapter.toJson(writer, value_.payload)
        writer.name("encoding")
        stringAdapter.toJson(writer, value_.encoding)
        writer.endObject()
    }
}
