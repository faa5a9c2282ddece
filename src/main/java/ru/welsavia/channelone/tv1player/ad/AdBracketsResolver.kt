package ru.welsavia.channelone.tv1player.ad

import android.net.Uri

/**
 * Fills the square-bracket macros of ad URLs: the session's bracket params and [TIMESTAMP], the
 * stream time of the frame on screen (-1 while unknown).
 */
class AdBracketsResolver(private val bracketParams: Map<String, String>) {

    @Volatile
    private var frameTimestampMs: Long = -1

    fun setFrameTimestamp(timestampMs: Long) {
        frameTimestampMs = timestampMs
    }

    /** The values handed to the ad engine, keyed by macro. */
    val paramsFormAdEngine: Map<String, String>
        get() = bracketParams + (TIMESTAMP to frameTimestampMs.toString())

    /** Known macros get their URL-encoded value; matching ignores case. */
    fun prepareUrl(url: String): String {
        var result = url
        paramsFormAdEngine.forEach { (key, value) -> result = result.replace(key, Uri.encode(value), true) }
        return result
    }

    /** String fields equal to a macro get its value. */
    fun prepareFields(dataClass: Any) {
        val params = paramsFormAdEngine
        dataClass::class.java.declaredFields.forEach { field ->
            field.isAccessible = true
            val value = field.get(dataClass)
            if (value is String) {
                params.entries.firstOrNull { it.key.equals(value, true) }?.let { field.set(dataClass, it.value) }
            }
        }
    }

    private companion object {
        const val TIMESTAMP = "[TIMESTAMP]"
    }
}
