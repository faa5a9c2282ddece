/*
 * Chooses which backend server the app uses and stores the choice as the enum entry's name in
 * private SharedPreferences. Reads through getCurrentServer and getUrl are synchronous. saveServer
 * writes on the IO dispatcher.
 */
package com.eltedor.domashniy.domashniy_data_storage

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UrlDataStorage(
    context: Context,
) {

    private val preferences: SharedPreferences = context.getSharedPreferences("domashniy_url_preferences", Context.MODE_PRIVATE)

    fun getUrl() = getCurrentServer().url

    /**
     * Entries are persisted by their name, so renaming an entry stops an earlier saved choice from
     * matching.
     */
    enum class ServerUrl(val url: String, val appId: String) {
        Prod("https://tv.example/", "YOUR_APP_ID"),
        Preprod("https://preprod.tv.example/", "YOUR_APP_ID"),
        Stage("https://dev.tv.example/", "YOUR_APP_ID"),
    }

    fun getCurrentServer(): ServerUrl {
        // Finds the entry whose name equals the stored string, for example "Stage" gives Stage. A
        // missing or unmatched name falls back to Prod.
        return preferences.getString(PREF_BASE_URL, null)?.let { name ->
            ServerUrl.entries.firstOrNull { it.name == name }
        } ?: ServerUrl.Prod
    }

    suspend fun saveServer(serverUrl: ServerUrl) {
        withContext(Dispatchers.IO) {
            val editor = preferences.edit()
            editor.putString(PREF_BASE_URL, serverUrl.name)
            // commit writes synchronously and blocks the calling thread, which is why this runs
            // inside withContext(Dispatchers.IO).
            editor.commit()
        }
    }

    private companion object {
        const val PREF_BASE_URL = "pref_base_url"
    }

}
