/*
 * Keeps one boolean flag recording whether onboarding was viewed.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage

class OnboardingDateStorage(private val dataStorage: DataStorage) {
    private val pref = booleanKey("pref_onboarding_view")

    /**
     * Only true is ever written, and clear is the only way back to false.
     */
    suspend fun setOnboardingViewed() {
        dataStorage.putBoolean(true, pref)
    }

    suspend fun isOnboardingViewed(): Boolean {
        // A missing key reads as false.
        return dataStorage.getBoolean(pref) ?: false
    }

    suspend fun clear() {
        dataStorage.removeKey(pref)
    }
}
