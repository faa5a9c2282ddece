package ru.welsavia.channelone.tv1player.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date and time helpers of the SDK. EPG times come as ISO 8601 strings with an offset, such as
 * "2024-05-01T10:00:00+03:00".
 */
object TimeUtils {

    private const val ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"
    private const val DATE_PATTERN = "yyyy-MM-dd"
    private const val TIME_PATTERN = "HH:mm"
    private const val TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun secondsToMs(seconds: Long): Long = seconds * 1000

    /**
     * Parses [date] with [pattern]; with [isUtc] the text is read as UTC. Null when it does not
     * parse.
     */
    fun stringToDate(date: String, pattern: String, isUtc: Boolean): Date? {
        return try {
            SimpleDateFormat(pattern, Locale.US).apply {
                if (isUtc) timeZone = TimeZone.getTimeZone("UTC")
            }.parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    fun dateToStringNotNullable(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).format(date)

    /**
     * Milliseconds since the epoch of an ISO 8601 date-time, or null when it is absent or does
     * not parse.
     */
    fun iso8601ToUtcMillis(iso8601: String?): Long? {
        if (iso8601.isNullOrBlank()) return null
        return stringToDate(iso8601, ISO_8601_PATTERN, true)?.time
    }

    /**
     * The local calendar date of an ISO 8601 date-time ("yyyy-MM-dd", as the recorded list reads it), or an
     * empty string.
     */
    fun extractDateIso8601(iso8601: String?): String =
        iso8601ToUtcMillis(iso8601)?.let { formatLocal(it, DATE_PATTERN) }.orEmpty()

    /**
     * The local time of day of an ISO 8601 date-time ("HH:mm"), or an empty string.
     */
    fun extractTimeIso8601(iso8601: String?): String =
        iso8601ToUtcMillis(iso8601)?.let { formatLocal(it, TIME_PATTERN) }.orEmpty()

    fun formatMillisToTimeString(millis: Long): String = formatLocal(millis, TIME_PATTERN)

    fun formatTimestampToString(timestamp: Long): String = formatLocal(timestamp, TIMESTAMP_PATTERN)

    fun getUTCdatetimeAsDate(): Date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time

    private fun formatLocal(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
