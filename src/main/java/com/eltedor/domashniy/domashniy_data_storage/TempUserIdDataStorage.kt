/*
 * Stores one string under the pref_temp_user_id key through DataStorage.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class TempUserIdDataStorage(
    private val dataStorage: DataStorage,
) {
    private val prefName = stringKey("pref_temp_user_id")

    suspend fun setDeviceId(userId: String) {
        dataStorage.putString(userId, prefName)
    }

    /**
     * Returns null until setDeviceId has been called, and again after clearDeviceId removes the
     * key.
     */
    suspend fun getDeviceId(): String? {
        return dataStorage.getString(prefName)
    }

    suspend fun clearDeviceId() {
        dataStorage.removeKey(prefName)
    }
}
