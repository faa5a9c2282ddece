package ru.lorveren.beholder.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    private const val SERVER_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"

    /**
     * Formats epoch milliseconds as the ISO 8601 UTC time the server takes in created_at,
     * e.g. 0 gives "1970-01-01T00:00:00Z".
     */
    fun convertCurrentTime(timeMillis: Long): String =
        SimpleDateFormat(SERVER_TIME_PATTERN, Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(timeMillis))
}
