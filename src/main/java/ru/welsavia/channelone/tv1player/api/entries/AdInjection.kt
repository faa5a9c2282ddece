/*
 * Models one ad break whose second-based times are read as milliseconds, to test whether a
 * playback time lies in the break or in its preload window.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

data class AdInjection(
    @SerializedName("begin") private val _startTimestamp: Double?,
    @SerializedName("end") private val _endTimestamp: Double?,
    @SerializedName("duration") private var _duration: Double?,
    @SerializedName("scte35_upid") var upid: Int?
) {
    /**
     * Missing values give 0, and fractions are truncated, so 12.3456 s gives 12345 ms.
     */
    fun getStartTimestampMs() = (_startTimestamp?.times(1000))?.toLong() ?: 0
    fun getEndTimestampMs() = (_endTimestamp?.times(1000))?.toLong() ?: 0
    fun getDurationMs() = (_duration?.times(1000))?.toLong() ?: 0

    fun hasTime(timestamp: Long) =
        getStartTimestampMs() <= timestamp && timestamp < getEndTimestampMs()

    /**
     * With start 10000, end 40000 and a lead of 3000, times 7000 through 39999 match; the end
     * bound is the same as in hasTime.
     */
    fun itsTimeToPreload(timestamp: Long, preloadTimeBeforeStartMs: Long) =
        getStartTimestampMs() - preloadTimeBeforeStartMs <= timestamp && timestamp < getEndTimestampMs()

    override fun toString(): String {
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        df.timeZone = TimeZone.getTimeZone("UTC")
        return "AdInjection(startTimestampMs=${df.format(Date(getStartTimestampMs()))}," +
                " endTimestampMs=${df.format(Date(getEndTimestampMs()))}, durationMs=${getDurationMs()})"
    }
}
