package ru.welsavia.channelone.tv1player.util

import android.app.Activity

object ScreenResolutionUtils {

    data class ScreenResolution(val widthPixels: Int, val heightPixels: Int)

    /** The size of the display in pixels; null without an activity. */
    fun detectScreenResolution(activity: Activity?): ScreenResolution? {
        val metrics = activity?.resources?.displayMetrics ?: return null
        return ScreenResolution(metrics.widthPixels, metrics.heightPixels)
    }
}
