package ru.lorveren.riddler.data

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.lorveren.riddler.data.models.SettingDataResponse
import ru.lorveren.riddler.data.models.SettingsDataResponse
import ru.lorveren.riddler.data.models.toModel
import ru.lorveren.riddler.domain.NetworkRepository
import ru.lorveren.riddler.domain.model.SettingData
import ru.lorveren.riddler.domain.model.SettingsData
import java.io.IOException

class NetworkRepositoryImpl : NetworkRepository {
    /**
     * One client per repository, so both fetch calls share its connection pool.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * Fetches data from the server
     *
     * @param url base url of the server
     * @param platform platform to fetch data for
     * @return [SettingsData] object with all settings
     * @throws [IOException] with message if request failed
     */
    @Throws(IOException::class)
    override fun fetchData(url: String, platform: String): SettingsData {
        // With url "base" and platform "android" the path is "base/android/settings"; a trailing
        // "/" on url would double the slash.
        val request = Request.Builder().url("$url/$platform/settings").build()
        // execute() blocks the calling thread; use closes the response even when parsing throws.
        return okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code ${response.code}")
            val bodyString = response.body?.string()
            // Malformed JSON throws JsonSyntaxException, not IOException; a missing or empty body
            // makes Gson return null.
            val networkModel = Gson()
                .fromJson(bodyString, SettingsDataResponse::class.java)
            networkModel.toModel()
        }
    }

    /**
     * Fetches data for particular key from the server
     *
     * @param url base url of the server
     * @param key key of the setting
     * @param platform platform to fetch data for
     * @return [SettingData] object with the setting data or error [IOException]
     */
    @Throws(IOException::class)
    override fun fetchDataByKey(url: String, key: String, platform: String): SettingData {
        // The singular "setting" path takes key as given, e.g. key "theme" gives
        // "base/ios/setting/theme".
        val request = Request.Builder().url("$url/$platform/setting/$key").build()
        return okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code ${response.code}")
            val bodyString = response.body?.string()
            // A null result from Gson still maps through toModel, which accepts a null receiver.
            val networkModel = Gson()
                .fromJson(bodyString, SettingDataResponse::class.java)
            networkModel.toModel()
        }
    }
}
