/*
 * Stores strings, ints and longs in a private SharedPreferences file, by default named after the
 * package, and wraps every read so StrictMode does not flag disk access on the calling thread.
 */
package ru.welsavia.channelone.tv1player.util

import android.content.Context
import android.os.StrictMode
import androidx.core.content.edit

internal class PreferencesHelperImpl(context: Context, preferencesName: String = SHARED_PREFERENCE) : PreferencesHelper {

    private val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    override fun putString(key: String, value: String?) {
        // The edit extension applies by default, so the in-memory value updates at once and the
        // disk write happens in the background.
        preferences.edit {
            putString(key, value)
        }
    }

    override fun getString(key: String) = allowDiskReads {
        preferences.getString(key, null)
    }

    override fun putInt(key: String, value: Int) {
        preferences.edit {
            putInt(key, value)
        }
    }

    /**
     * A missing key reads as 0, the same as a stored 0; getString instead returns null.
     */
    override fun getInt(key: String) = allowDiskReads {
        preferences.getInt(key, 0)
    }

    override fun putLong(key: String, value: Long) {
        preferences.edit {
            putLong(key, value)
        }
    }

    override fun getLong(key: String) = allowDiskReads {
        preferences.getLong(key, 0)
    }

    /**
     * Restores the previous thread policy in finally, even when the block throws.
     */
    private fun <T> allowDiskReads(block: () -> T): T {
        val policy = StrictMode.allowThreadDiskReads()
        try {
            return block()
        } finally {
            StrictMode.setThreadPolicy(policy)
        }
    }

    companion object {
        private const val SHARED_PREFERENCE = "ru.welsavia.channelone.tv1player"
        const val KEY_LAST_PREROLL_SHOWED_TIME_MSEC = "last_preroll_showed_time"
        const val KEY_LAST_CATCHUP_PREROLL_SHOWED_TIME_MSEC = "last_catchup_preroll_showed_time"
        const val KEY_PREROLLS_INTERVAL_SEC = "prerolls_interval_sec"
    }

}
