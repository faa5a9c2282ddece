/*
 * Stores, reads and removes the user id as a long preference in DataStorage, with no cached copy,
 * so every call goes to the store.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.longPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class UserIdDataStorage(
    private val dataStorage: DataStorage
) {
    private val prefName = longPreferencesKey("pref_user_id")

    suspend fun setUserId(userId: Long) {
        dataStorage.putLong(userId, prefName)
    }

    suspend fun getUserId(): Long? {
        return dataStorage.getLong(prefName)
    }

    suspend fun clearUserId() {
        dataStorage.removeKey(prefName)
    }
}
