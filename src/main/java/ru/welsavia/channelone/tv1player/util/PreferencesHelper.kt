package ru.welsavia.channelone.tv1player.util

/**
 * Key/value store of the SDK (PreferencesHelperImpl keeps it in SharedPreferences).
 */
interface PreferencesHelper {
    fun putString(key: String, value: String?)
    fun getString(key: String): String?
    fun putInt(key: String, value: Int)
    fun getInt(key: String): Int
    fun putLong(key: String, value: Long)
    fun getLong(key: String): Long
}
