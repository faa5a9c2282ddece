/*
 * Answers flag queries from two places: an in-memory set for Session flags and SharedPreferences
 * booleans for Persistent ones. Reads check both, and clearing removes the flag from both.
 */
package ru.lorveren.onboarding.flags

import android.content.Context

/**
 * Session flags are held in memory; Persistent flags are kept in SharedPreferences, so they
 * survive a restart of the app.
 */
class OnBoardingKitFlagStore(context: Context) : FlagStore {

    /**
     * Built from the application context, so the store keeps no reference to the context it was
     * given.
     */
    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    private val sessionFlags = mutableSetOf<String>()

    override fun setFlag(flag: String, scope: FlagScope) {
        when (scope) {
            FlagScope.Session -> sessionFlags.add(flag)
            FlagScope.Persistent -> preferences.edit().putBoolean(flag, true).apply()
        }
    }

    override fun clearFlag(flag: String) {
        sessionFlags.remove(flag)
        preferences.edit().remove(flag).apply()
    }

    override fun getFlag(flag: String): Boolean {
        return flag in sessionFlags || preferences.getBoolean(flag, false)
    }

    override fun getActiveFlags(): List<String> {
        // Only entries stored as Boolean true count. The set union turns a flag held in both
        // scopes into a single entry.
        val persistentFlags = preferences.all.filterValues { it == true }.keys
        return (sessionFlags + persistentFlags).toList()
    }

    private companion object {
        const val PREFERENCES_NAME = "onboarding_kit_flags"
    }
}
