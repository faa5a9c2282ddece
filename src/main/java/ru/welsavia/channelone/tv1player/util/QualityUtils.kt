package ru.welsavia.channelone.tv1player.util

import android.content.Context
import ru.welsavia.channelone.tv1player.ValvoroSDK
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.VideoProperties

/**
 * The quality list offered for the stream's tracks, and the user's last choice, kept in the
 * SDK's preferences so the next playback starts with it.
 */
object QualityUtils {

    private const val PREFERENCES = "ru.welsavia.channelone.tv1player.quality"
    private const val KEY_TITLE = "quality_title"
    private const val KEY_HEIGHT = "quality_height"
    private const val KEY_BITRATE = "quality_bitrate"

    /** Auto first, then one quality per track height, highest first. */
    fun qualityMapper(properties: List<VideoProperties>): List<Quality> =
        listOf(Quality.Auto) + properties
            .filter { it.height > 0 }
            .sortedWith(compareByDescending<VideoProperties> { it.height }.thenByDescending { it.bitrate })
            .distinctBy { it.height }
            .map { Quality("${it.height}p", it.height, it.bitrate) }

    fun saveToSharedPreferences(quality: Quality) {
        val preferences = preferences() ?: return
        preferences.edit()
            .putString(KEY_TITLE, quality.title)
            .putInt(KEY_HEIGHT, quality.height)
            .putInt(KEY_BITRATE, quality.bitrate)
            .apply()
    }

    /** Auto when nothing was chosen yet. */
    fun getFromSharedPreferences(): Quality {
        val preferences = preferences() ?: return Quality.Auto
        val title = preferences.getString(KEY_TITLE, null) ?: return Quality.Auto
        return Quality(title, preferences.getInt(KEY_HEIGHT, 0), preferences.getInt(KEY_BITRATE, 0))
    }

    private fun preferences() = ValvoroSDK.instance?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
