/*
 * Persists the refresh token as a string preference in DataStorage and exposes it two ways: a
 * one-shot read and a flow derived from the DataStore's data, so collectors get the current token
 * and later changes.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserRefreshTokenDataStorage(
    private val dataStorage: DataStorage,
) {
    private companion object {
        val PREF_TOKEN = stringPreferencesKey(
            name = "pref_refresh_user_token"
        )
    }

    /**
     * DataStore emits on any preference update, not only this key, so the same token can repeat.
     * The value is null while the key is absent.
     */
    val userTokenFlow: Flow<String?> =
        dataStorage.dataStore.data.map { preferences ->
            preferences[PREF_TOKEN]
        }

    suspend fun setUserToken(
        token: String?,
    ) {
        // A null token removes the key, so the flow then emits null.
        if (token == null) dataStorage.removeKey(PREF_TOKEN) else dataStorage.putString(token, PREF_TOKEN)
    }

    suspend fun getUserToken(): String? {
        return dataStorage.getString(PREF_TOKEN)
    }

    suspend fun removeToken() {
        dataStorage.removeKey(PREF_TOKEN)
    }
}
