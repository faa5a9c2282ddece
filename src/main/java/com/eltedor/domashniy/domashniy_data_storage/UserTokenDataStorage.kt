/*
 * Holds the access token like the refresh-token storage does, but under its own key in the same
 * DataStorage. It offers a one-shot read and a flow mapped from the DataStore's data.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserTokenDataStorage(
    private val dataStorage: DataStorage,
) {
    private companion object {
        val PREF_TOKEN = stringPreferencesKey("pref_user_token")
    }

    /**
     * Re-emits on every DataStore update, including changes to unrelated keys, so consumers may
     * see the same token again.
     */
    val userTokenFlow: Flow<String?> =
        dataStorage.dataStore.data.map { preferences ->
            preferences[PREF_TOKEN]
        }

    suspend fun setUserToken(
        token: String?,
    ) {
        // Passing null deletes the key rather than storing a value, which leaves the flow emitting
        // null.
        if (token == null) dataStorage.removeKey(PREF_TOKEN) else dataStorage.putString(token, PREF_TOKEN)
    }

    suspend fun getUserToken(): String? {
        return dataStorage.getString(PREF_TOKEN)
    }

    suspend fun removeToken() {
        dataStorage.removeKey(PREF_TOKEN)
    }
}
