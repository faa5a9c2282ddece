/*
 * Persists a single AppMetrica device id string under a fixed key.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class MetricaDataStorage(private val dataStorage: DataStorage) {

    companion object {
        private val PREF_NAME = stringKey("pref_app_metrica")
    }

    /**
     * Returns "" when nothing is saved, so callers cannot tell an unsaved id from a saved empty
     * one.
     */
    suspend fun getAppMetricaDeviceId(): String = dataStorage.getString(PREF_NAME) ?: ""

    suspend fun saveAppMetricaDeviceId(appMetricaDeviceId: String) {
        dataStorage.putString(appMetricaDeviceId, PREF_NAME)
    }
}
