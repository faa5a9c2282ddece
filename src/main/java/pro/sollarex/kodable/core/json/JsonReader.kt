package pro.sollarex.kodable.core.json

import java.io.IOException
import java.io.StringReader
import pro.sollarex.kodable.core.types.KodableException
import com.google.gson.stream.JsonReader as StreamReader

/**
 * Reads a JSON document token by token. `JsonReader(string)` opens one over a string.
 */
interface JsonReader {
    fun beginObject()
    fun beginArray()
    fun hasNext(): Boolean
    fun nextName(): String
    fun skipValue()

    companion object
}

operator fun JsonReader.Companion.invoke(string: String): JsonReader = StringJsonReader(string)

/** Gson's streaming reader under the kodable interface; its IO errors come out as KodableException. */
private class StringJsonReader(string: String) : JsonReader {
    private val reader = StreamReader(StringReader(string))

    private inline fun <R> read(block: () -> R): R = try {
        block()
    } catch (e: IOException) {
        throw KodableException(e.message ?: "Malformed JSON", e)
    } catch (e: IllegalStateException) {
        throw KodableException(e.message ?: "Unexpected JSON token", e)
    }

    override fun beginObject() = read { reader.beginObject() }
    override fun beginArray() = read { reader.beginArray() }
    override fun hasNext(): Boolean = read { reader.hasNext() }
    override fun nextName(): String = read { reader.nextName() }
    override fun skipValue() = read { reader.skipValue() }
}
