/*
 * Keeps the user's email under one string key in DataStorage and mirrors it in a MutableStateFlow,
 * which is loaded once at construction and then updated by saveEmail and clear.
 */
package com.eltedor.domashniy.domashniy_data_storage

import androidx.datastore.preferences.core.stringPreferencesKey
import com.eltedor.domashniy.domashniy_data_storage.base.DataStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

class UserEmailDataStorage(
    private val dataStorage: DataStorage,
) {
    private companion object {
        val PREF_NAME = stringPreferencesKey("pref_user_email")
    }

    /**
     * Nothing here observes the store after construction, so writes to this key made elsewhere do
     * not reach this state.
     */
    val userEmailState = MutableStateFlow<String?>(value = null)

    init {
        // Loads the stored email synchronously so the state is filled on construction.
        runBlocking(block = { initState() })
    }

    private suspend fun initState() {
        userEmailState.value = getEmail()
    }

    suspend fun getEmail(): String? {
        return dataStorage.getString(PREF_NAME)
    }

    suspend fun saveEmail(
        email: String?,
    ) {
        // The state changes before the store write, so collectors see the new email even if the
        // write fails. A null email removes the key.
        userEmailState.value = email
        if (email == null) dataStorage.removeKey(PREF_NAME) else dataStorage.putString(email, PREF_NAME)
    }

    suspend fun clear() {
        userEmailState.value = null
        dataStorage.removeKey(PREF_NAME)
    }
}
