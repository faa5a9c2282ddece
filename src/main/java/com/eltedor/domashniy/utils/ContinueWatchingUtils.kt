/*
 * Converts watch progress to whole percents and percents to 0–1 fractions.
 */
package com.eltedor.domashniy.utils

object ContinueWatchingUtils {
    fun progressPercentage(stopTime: Int?, duration: Int?): Int {
        val safeStopTime = stopTime ?: 0
        val safeDuration = duration ?: 0
        // Example: 30 of 120 gives 25, truncated.
        return ((safeStopTime.toFloat() / safeDuration.toFloat()) * 100).toInt()
    }

    fun toProgressUI(progress: Int?): Float {
        return (progress ?: 0) / 100f
    }
}
