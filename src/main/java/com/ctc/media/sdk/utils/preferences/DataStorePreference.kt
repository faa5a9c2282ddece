/*
 * Stores the SDK's strings, string sets and counters in a Preferences DataStore on the device.
 * Reads take the current snapshot; writes go through edit, which applies each change as one
 * transaction.
 */
package com.ctc.media.sdk.utils.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * The SDK's own key-value store on the device.
 */
interface DataStorePreference {
    /**
     * An absent key gives an empty set.
     */
    suspend fun getStringSet(key: String): Set<String>

    suspend fun putStringSet(key: String, value: Set<String>)

    suspend fun getString(key: String): String?

    suspend fun putString(key: String, value: String)

    /**
     * Adds one to the stored number (0 when none is stored) and returns the new value.
     */
    suspend fun increment(key: String): Long
}

/**
 * preferencesDataStore keeps a single instance for this file name within the process.
 */
private val Context.sdkDataStore: DataStore<Preferences> by preferencesDataStore(name = "com.ctc.media.sdk.preferences")

class DataStorePreferenceImpl(context: Context) : DataStorePreference {

    // The application context keeps the store from being tied to a short-lived context.
    private val dataStore = context.applicationContext.sdkDataStore

    override suspend fun getStringSet(key: String): Set<String> =
        dataStore.data.first()[stringSetPreferencesKey(key)].orEmpty()

    override suspend fun putStringSet(key: String, value: Set<String>) {
        dataStore.edit { it[stringSetPreferencesKey(key)] = value }
    }

    override suspend fun getString(key: String): String? = dataStore.data.first()[stringPreferencesKey(key)]

    override suspend fun putString(key: String, value: String) {
        dataStore.edit { it[stringPreferencesKey(key)] = value }
    }

    override suspend fun increment(key: String): Long {
        var next = 0L
        // The read and the write happen in one edit, so concurrent increments don't read the same
        // value. next carries the result out of the lambda: a stored 4 gives 5, and an absent key
        // gives 1.
        dataStore.edit {
            next = (it[longPreferencesKey(key)] ?: 0L) + 1
            it[longPreferencesKey(key)] = next
        }
        return next
    }
}
