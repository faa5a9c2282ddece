/*
 * Wraps one preferences DataStore file with suspend read and write helpers for string, int, long
 * and boolean keys. Each getter takes the first snapshot of the data flow and returns null when
 * the key is absent, so callers get a one-shot value rather than updates. Each writer, the clear
 * and the key removal go through edit, which applies the change as one transaction and suspends
 * until it completes.
 */
package com.eltedor.domashniy.domashniy_data_storage.base

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStorage(context: Context) {

    private val Context.dataStore by preferencesDataStore(name = "domashniy_prefs_data_storage")

    /**
     * Public so callers can collect the live data flow instead of one-shot reads.
     */
    val dataStore: DataStore<Preferences> = context.dataStore

    suspend fun getString(preferencesKey: Preferences.Key<String>): String? {
        // first() stops collecting after the current snapshot; a missing key maps to null rather
        // than a default.
        return dataStore.data.map { preferences ->
            preferences[preferencesKey]
        }.first()
    }

    suspend fun putString(value: String, preferencesKey: Preferences.Key<String>) {
        dataStore.edit { preferences ->
            preferences[preferencesKey] = value
        }
    }

    suspend fun getInt(preferencesKey: Preferences.Key<Int>): Int? {
        return dataStore.data.map { preferences ->
            preferences[preferencesKey]
        }.first()
    }

    suspend fun putInt(value: Int, preferencesKey: Preferences.Key<Int>) {
        dataStore.edit { preferences ->
            preferences[preferencesKey] = value
        }
    }

    suspend fun getLong(preferencesKey: Preferences.Key<Long>): Long? {
        return dataStore.data.map { preferences ->
            preferences[preferencesKey]
        }.first()
    }

    suspend fun putLong(value: Long, preferencesKey: Preferences.Key<Long>) {
        dataStore.edit { preferences ->
            preferences[preferencesKey] = value
        }
    }

    suspend fun getBoolean(preferencesKey: Preferences.Key<Boolean>): Boolean? {
        return dataStore.data.map { preferences ->
            preferences[preferencesKey]
        }.first()
    }

    suspend fun putBoolean(value: Boolean, preferencesKey: Preferences.Key<Boolean>) {
        dataStore.edit { preferences ->
            preferences[preferencesKey] = value
        }
    }

    suspend fun clearAll() {
        dataStore.edit { preferences -> preferences.clear() }
    }

    suspend fun <Type> removeKey(key: Preferences.Key<Type>) {
        dataStore.edit {
            it.remove(key)
        }
    }
}
