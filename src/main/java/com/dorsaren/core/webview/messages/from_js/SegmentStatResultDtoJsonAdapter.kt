/*
 * Converts SegmentStatResultDto to and from JSON objects with Moshi. fromJson reads each known key
 * through a type-specific adapter into a local nullable variable, then builds the object either
 * directly or through a reflectively found constructor that supplies targetId's default, chosen by
 * a bitmask. toJson writes all fourteen properties in a fixed order. A required field that is
 * missing or JSON null raises a Moshi exception, and unknown keys are skipped. The only state kept
 * between calls is the cached constructor.
 */
package com.dorsaren.core.webview.messages.from_js

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Code-generated [JsonAdapter] for [SegmentStatResultDto].
 */
class SegmentStatResultDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SegmentStatResultDto>() {
  /**
   * Filled lazily on the first decode that lacks targetId and reused afterwards; two threads
   * racing here at worst both perform the lookup and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SegmentStatResultDto>? = null

  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("skippedPdnSize", "flags",
      "active", "haves", "swarmSize", "swarmSizeTotal", "segmentId", "sourceId", "targetId",
      "waitTimeout", "downloadTimeout", "size", "connected", "mode")

  /**
   * Only skippedPdnSize uses the boxed Long type, so a JSON null for it is accepted, while every
   * other field goes through a primitive adapter and null ends in an exception.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "skippedPdnSize")

  /**
   * Shared by flags, waitTimeout, downloadTimeout and size; intAdapter, booleanAdapter and
   * stringAdapter are likewise reused across several fields.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "flags")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "active")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "haves")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "segmentId")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SegmentStatResultDto").append(')') }

  override fun fromJson(reader: JsonReader): SegmentStatResultDto {
    var skippedPdnSize: Long? = null
    var flags: Long? = null
    var active: Boolean? = null
    var haves: Int? = null
    var swarmSize: Int? = null
    var swarmSizeTotal: Int? = null
    var segmentId: String? = null
    var sourceId: String? = null
    var targetId: String? = null
    var waitTimeout: Long? = null
    var downloadTimeout: Long? = null
    var size: Long? = null
    var connected: Boolean? = null
    var mode: Int? = null
    // Bit 8 stands for targetId, the ninth constructor parameter; a set bit tells the defaults
    // constructor to use the default, so -1 means nothing with a default has been read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matching index into options, or -1 for a name not in the list; a repeated key
      // simply overwrites the earlier value.
      when (reader.selectName(options)) {
        // Left as null both when the key is absent and when its value is JSON null.
        0 -> skippedPdnSize = nullableLongAdapter.fromJson(reader)
        // This catches a key that is present with a null value, whereas a key that never appears
        // is caught after the loop by missingProperty.
        1 -> flags = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flags", "flags",
            reader)
        2 -> active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active", "active",
            reader)
        3 -> haves = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("haves", "haves",
            reader)
        4 -> swarmSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("swarmSize",
            "swarmSize", reader)
        5 -> swarmSizeTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "swarmSizeTotal", "swarmSizeTotal", reader)
        6 -> segmentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmentId",
            "segmentId", reader)
        7 -> sourceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceId",
            "sourceId", reader)
        8 -> {
          targetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetId",
              "targetId", reader)
          // targetId has a default value; clear its bit to mark it as present
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> waitTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("waitTimeout",
            "waitTimeout", reader)
        10 -> downloadTimeout = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "downloadTimeout", "downloadTimeout", reader)
        11 -> size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        12 -> connected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connected",
            "connected", reader)
        13 -> mode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are discarded whole, including nested objects or arrays, so extra fields
          // never fail the decode.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, input containing targetId clears bit 8, giving 0xFFFFFEFF and this direct call;
    // input without it leaves -1 and takes the reflective path. Either way, missing required
    // fields still throw while the arguments are evaluated.
    if (mask0 == 0xFFFFFEFF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SegmentStatResultDto(
          skippedPdnSize = skippedPdnSize,
          flags = flags ?: throw Util.missingProperty("flags", "flags", reader),
          active = active ?: throw Util.missingProperty("active", "active", reader),
          haves = haves ?: throw Util.missingProperty("haves", "haves", reader),
          swarmSize = swarmSize ?: throw Util.missingProperty("swarmSize", "swarmSize", reader),
          swarmSizeTotal = swarmSizeTotal ?: throw Util.missingProperty("swarmSizeTotal",
              "swarmSizeTotal", reader),
          segmentId = segmentId ?: throw Util.missingProperty("segmentId", "segmentId", reader),
          sourceId = sourceId ?: throw Util.missingProperty("sourceId", "sourceId", reader),
          targetId = targetId as String,
          waitTimeout = waitTimeout ?: throw Util.missingProperty("waitTimeout", "waitTimeout",
              reader),
          downloadTimeout = downloadTimeout ?: throw Util.missingProperty("downloadTimeout",
              "downloadTimeout", reader),
          size = size ?: throw Util.missingProperty("size", "size", reader),
          connected = connected ?: throw Util.missingProperty("connected", "connected", reader),
          mode = mode ?: throw Util.missingProperty("mode", "mode", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: SegmentStatResultDto::class.java.getDeclaredConstructor(Long::class.javaObjectType,
          Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caching avoids repeating the reflective lookup, which takes the fifteen property types
          // plus an Int mask and the marker type.
          this.constructorRef = it
        }
      // The arguments must follow the parameter order exactly; mask0 tells the constructor which
      // defaults to apply, and the final null fills the marker parameter.
      return localConstructor.newInstance(
          skippedPdnSize,
          flags ?: throw Util.missingProperty("flags", "flags", reader),
          active ?: throw Util.missingProperty("active", "active", reader),
          haves ?: throw Util.missingProperty("haves", "haves", reader),
          swarmSize ?: throw Util.missingProperty("swarmSize", "swarmSize", reader),
          swarmSizeTotal ?: throw Util.missingProperty("swarmSizeTotal", "swarmSizeTotal", reader),
          segmentId ?: throw Util.missingProperty("segmentId", "segmentId", reader),
          sourceId ?: throw Util.missingProperty("sourceId", "sourceId", reader),
          // May be null here; the defaults constructor fills it in from the mask
          targetId,
          waitTimeout ?: throw Util.missingProperty("waitTimeout", "waitTimeout", reader),
          downloadTimeout ?: throw Util.missingProperty("downloadTimeout", "downloadTimeout",
              reader),
          size ?: throw Util.missingProperty("size", "size", reader),
          connected ?: throw Util.missingProperty("connected", "connected", reader),
          mode ?: throw Util.missingProperty("mode", "mode", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property, including targetId even when it came from its default, so re-reading
   * the output always takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: SegmentStatResultDto?) {
    if (value_ == null) {
      // This adapter is not null-safe itself, so a nullable value must go through a nullSafe
      // wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("skippedPdnSize")
    // Goes through the nullable adapter, so a null skippedPdnSize is passed on to the writer
    // instead of being rejected.
    nullableLongAdapter.toJson(writer, value_.skippedPdnSize)
    writer.name("flags")
    longAdapter.toJson(writer, value_.flags)
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("haves")
    intAdapter.toJson(writer, value_.haves)
    writer.name("swarmSize")
    intAdapter.toJson(writer, value_.swarmSize)
    writer.name("swarmSizeTotal")
    intAdapter.toJson(writer, value_.swarmSizeTotal)
    writer.name("segmentId")
    stringAdapter.toJson(writer, value_.segmentId)
    writer.name("sourceId")
    stringAdapter.toJson(writer, value_.sourceId)
    writer.name("targetId")
    stringAdapter.toJson(writer, value_.targetId)
    writer.name("waitTimeout")
    longAdapter.toJson(writer, value_.waitTimeout)
    writer.name("downloadTimeout")
    longAdapter.toJson(writer, value_.downloadTimeout)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("connected")
    booleanAdapter.toJson(writer, value_.connected)
    writer.name("mode")
    intAdapter.toJson(writer, value_.mode)
    writer.endObject()
  }
}
