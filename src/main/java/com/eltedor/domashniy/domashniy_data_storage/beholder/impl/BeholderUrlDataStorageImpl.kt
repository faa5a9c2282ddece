/*
 * Keeps one URL in preferences through DataStorage. All three methods use the same key, so they
 * read, write and remove one shared entry.
 */
package com.eltedor.domashniy.domashniy_data_storage.beholder.impl

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import com.eltedor.domashniy.domashniy_data_storage.beholder.BeholderUrlDataStorage

class BeholderUrlDataStorageImpl(
    private val dataStorage: DataStorage
) : BeholderUrlDataStorage {

    override suspend fun fetchUrl(): String? {
        return dataStorage.getString(PREF_NAME)
    }

    override suspend fun addUrl(url: String) {
        // putString takes the value first and the key second.
        dataStorage.putString(url, PREF_NAME)
    }

    override suspend fun clear() {
        dataStorage.removeKey(PREF_NAME)
    }

    companion object {
        /**
         * Renaming this key string would hide URLs already saved under the old one.
         */
        private val PREF_NAME: Preferences.Key<String> = stringPreferencesKey("riddler_beholder_host_name")
    }
}
