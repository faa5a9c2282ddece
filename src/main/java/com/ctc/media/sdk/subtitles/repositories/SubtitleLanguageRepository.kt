package com.ctc.media.sdk.subtitles.repositories

import com.ctc.media.sdk.appsettings.AppSubtitleSettingsProvider
import com.ctc.media.sdk.utils.preferences.DataStorePreference

interface SubtitleLanguageRepository {
    /**
     * The user's subtitle language, or the host's default until the user picks one; null is off.
     */
    suspend fun getSubtitleLanguage(): String?

    /**
     * Null turns subtitles off; the choice is kept on the device.
     */
    suspend fun setSubtitleLanguage(language: String?)

    suspend fun getAvailableLanguages(): List<String>
}

class SdkSubtitleLanguageRepository(
    private val appSubtitleSettingsProvider: AppSubtitleSettingsProvider,
    private val dataStorePreference: DataStorePreference,
) : SubtitleLanguageRepository {

    override suspend fun getSubtitleLanguage(): String? =
        when (val stored = dataStorePreference.getString(KEY)) {
            null -> appSubtitleSettingsProvider.getDefaultSubtitleLanguage()
            OFF -> null
            else -> stored
        }

    override suspend fun setSubtitleLanguage(language: String?) {
        dataStorePreference.putString(KEY, language ?: OFF)
    }

    override suspend fun getAvailableLanguages(): List<String> = appSubtitleSettingsProvider.getSubtitleLanguages()

    private companion object {
        const val KEY = "subtitle_language"
        const val OFF = ""
    }
}
