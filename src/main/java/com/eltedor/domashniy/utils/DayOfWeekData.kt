/*
 * Holds one weekday's number, name, day-off flag and time value.
 */
package com.eltedor.domashniy.utils

data class DayOfWeekData(
        val day: Int,
        val dayName: String,
        val dayOff: Boolean,
        val time: Long
)
