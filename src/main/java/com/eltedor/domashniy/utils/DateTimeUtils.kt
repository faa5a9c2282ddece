/*
 * Parses ISO date strings and formats dates and times for display with a Russian locale in the
 * device time zone. parseIsoDate tries a seconds-precision pattern and then a fractional one, and
 * callers map its null to an empty string, zero or the raw input. The day helpers share one
 * Calendar, and getPreviousWeekDaysAndNextWeekDays builds a fifteen-day strip through
 * getDayFromWeek.
 */
package com.eltedor.domashniy.utils

import android.content.Context
import com.eltedor.domashniy.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /**
     * Offsets in days from today, oldest first: seven back, today, seven ahead.
     */
    private val countDaysList = listOf(-7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7)
    private val locale = Locale("RU")
    /**
     * Shared and mutable: each day helper resets its time to now before shifting it, so no shift
     * carries over between calls.
     */
    private val calendar: Calendar = Calendar.getInstance(locale)

    private val dateISOPatternFirst by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", locale) }
    /**
     * When parsing, the S field takes the whole digit run as milliseconds, so .123 yields 123 ms.
     */
    private val dateISOPatternSecond by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX", locale) }
    private val dateISOPatternThird by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZZZZZ", locale) }
    private val dateISOPatternFourth by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", locale) }
    private val dateISOPatternFifth by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.ZZZZZ", locale) }
    private val dateDefaultNumbersPattern by lazy { SimpleDateFormat("dd.MM.yyyy", locale) }
    private val dateDefaultStrPattern by lazy { SimpleDateFormat("d MMMM yyyy", locale) }

    fun formatDateToString(date: Long): String {
        return dateDefaultNumbersPattern.format(Date(date))
    }

    //2024-05-05T09:03:14+03:00
    fun formatDateISO(date: String): String {
        // Example: 2024-05-05T09:03:14+03:00 gives 05.05.2024 in a +03:00 zone; an unparseable
        // string gives an empty string.
        val parsedDate = parseIsoDate(date) ?: return ""
        return dateDefaultNumbersPattern.format(parsedDate)
    }

    fun formatDateISOToTime(date: String): Long {
        // Zero stands for a string neither pattern accepts.
        val parsedDate = parseIsoDate(date) ?: return 0
        return parsedDate.time
    }

    fun formatDate(dateStr: String, context: Context): String {
        try {
            // An unparseable string gives null here, so !! throws and the catch returns the input
            // unchanged.
            val date: Date = parseIsoDate(dateStr)!!
            val today = Date()
            // Calendar days, not 24-hour spans, decide the label: a date at 23:59 reads as
            // yesterday when checked at 00:01.
            return if (isSameDay(today, date)) {
                return context.getString(R.string.same_day)
            } else if (isYesterday(Date(), date)) {
                return context.getString(R.string.yesterday)
            } else {

                return dateDefaultStrPattern.format(date)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return dateStr
        }

    }

    private fun parseIsoDate(date: String): Date? {
        var parsedDate: Date? = null
        try {
            // A date matching neither pattern gives null. Fractional seconds beyond milliseconds
            // are cut to three digits before the fallback pattern reads them.
            parsedDate = dateISOPatternFirst.parse(date)
        } catch (e: ParseException) {
            parsedDate = try {
                dateISOPatternSecond.parse(date.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
            } catch (e2: ParseException) {
                null
            }
        }
        return parsedDate
    }

    fun timeToString(time: Long): String {
        // Fixed 24-hour pattern in the default time zone, whatever the user's 12/24-hour setting.
        return android.text.format.DateFormat.format("HH:mm", Date(time)).toString()
    }

    fun timeToDayString(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat("dd", locale).format(date)
    }

    fun timeToMonthString(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat("MMMM", locale).format(date)
    }

    fun timeToDayNameMonth(time: Long): String {
        val date = Date(time)
        // Short weekday, unpadded day and full month name, all in Russian.
        return SimpleDateFormat("EEE, d MMMM", locale).format(date)
    }

    fun getCurrentTimeLong(): Long {
        return Date().time
    }

    /** The same time, in the property form most callers read. */
    val currentTimeLong: Long
        @JvmName("currentTimeLongValue") get() = getCurrentTimeLong()

    fun getCurrentDayNumber(): Int {
            calendar.time = Date()
            return calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun getPreviousDayNumber(): Int {
            calendar.time = Date()
            // Calendar rolls across month ends: run on 1 March, this gives 28 or 29.
            calendar.add(Calendar.HOUR_OF_DAY, -24)
            return calendar.get(Calendar.DAY_OF_MONTH)
    }

    fun getNextDayNumber(): Int {
        calendar.time = Date()
        calendar.add(Calendar.HOUR_OF_DAY, 24)
        return calendar.get(Calendar.DAY_OF_MONTH)
    }
    
    /**
     * Example: countDay -1 on a Monday yields that Sunday, flagged as a day off.
     */
    fun getDayFromWeek(countDay: Int): DayOfWeekData {
        calendar.time = Date()
        // Shifts the date by countDay days, rolling into neighbouring weeks and months; the time
        // of day stays that of now, and time keeps it.
        calendar.add(Calendar.DAY_OF_WEEK, countDay)
        val dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Calendar.SUNDAY is 1 and SATURDAY is 7 regardless of locale, so only these two count as
        // weekend.
        val isWeekend = dayOfTheWeek == 1 || dayOfTheWeek == 7
        val dayOfTheMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // EE gives the short day name, in Russian.
        val dayName: String = SimpleDateFormat("EE", locale).format(calendar.time)
        return DayOfWeekData(
            day = dayOfTheMonth,
            dayName = dayName,
            dayOff = isWeekend,
            time = calendar.timeInMillis
        )
    }

    fun getPreviousWeekDaysAndNextWeekDays(): List<DayOfWeekData> {
        val daysData = mutableListOf<DayOfWeekData>()

        // Each entry reads the clock afresh, in countDaysList order.
        countDaysList.forEach { countDay ->
            val dayFromWeek = getDayFromWeek(countDay)
            daysData.add(dayFromWeek)
        }
        return daysData
    }

    fun isSameDay(today: Date, date: Date): Boolean {
        val c1: Calendar = Calendar.getInstance()
        c1.time = today
        val c2: Calendar = Calendar.getInstance()
        c2.time = date
        // Time of day is ignored; only year and day-of-year must match.
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(
            Calendar.DAY_OF_YEAR
        ))
    }

    fun isYesterday(today: Date, date: Date): Boolean {
        val c1: Calendar = Calendar.getInstance()
        c1.time = today
        // Stepping back a day also moves the year, so a today of 1 January matches a date on 31
        // December.
        c1.add(Calendar.DAY_OF_YEAR, -1)
        val c2: Calendar = Calendar.getInstance()
        c2.time = date
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(
            Calendar.DAY_OF_YEAR
        ))
    }

    fun formatRelativeTime(context: Context, timestampMillis: Long): String {
        val now = System.currentTimeMillis()
        // Truncated whole seconds; a future timestamp gives a negative value and lands in just
        // now.
        val diffInSeconds = (now - timestampMillis) / 1000

        return when {
            diffInSeconds < 60 -> context.getString(R.string.relative_time_just_now)
            diffInSeconds < 3600 -> {
                // Example: 150 seconds gives 2 minutes.
                val minutes = (diffInSeconds / 60).toInt()
                context.getString(R.string.relative_time_minutes, minutes)
            }

            diffInSeconds < 86400 -> {
                val hours = (diffInSeconds / 3600).toInt()
                context.getString(R.string.relative_time_hours, hours)
            }

            // 2592000 s is 30 days and 31536000 s is 365 days; e.g. 45 days gives 1 month.
            diffInSeconds < 2592000 -> {
                val days = (diffInSeconds / 86400).toInt()
                context.getString(R.string.relative_time_days, days)
            }

            diffInSeconds < 31536000 -> {
                val months = (diffInSeconds / 2592000).toInt()
                context.getString(R.string.relative_time_months, months)
            }

            else -> {
                val years = (diffInSeconds / 31536000).toInt()
                context.getString(R.string.relative_time_years, years)
            }
        }
    }

    /**
     * Truncates, e.g. 90000 seconds gives 1.
     */
    fun secondsToDays(seconds: Long): Int {
        // 1 день = 24 часа = 86400 секунд
        return (seconds / (60 * 60 * 24)).toInt()
    }
}
