/*
 * Stores an optional stories session string under a fixed key through DataStorage.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class StoriesSessionDataStorage(val dataStorage: DataStorage) {
    private val pref = stringKey("pref_stories_session")

    /**
     * A null value removes the key instead of storing anything.
     */
    suspend fun setSession(value: String?) {
        if (value == null) {
            dataStorage.removeKey(pref)
        } else {
            dataStorage.putString(value, pref)
        }
    }

    /**
     * Returns null both after setSession(null) and after clear, because both remove the key.
     */
    suspend fun getSession(): String? {
        return dataStorage.getString(pref)
    }

    suspend fun clear() {
        dataStorage.removeKey(pref)
    }
}
