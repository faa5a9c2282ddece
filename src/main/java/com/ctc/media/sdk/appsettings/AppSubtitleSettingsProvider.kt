package com.ctc.media.sdk.appsettings

/**
 * The host's subtitle settings.
 */
interface AppSubtitleSettingsProvider {
    /**
     * The language subtitles start in until the user picks one; null starts with subtitles off.
     */
    suspend fun getDefaultSubtitleLanguage(): String?

    /**
     * The subtitle languages the user may choose from.
     */
    suspend fun getSubtitleLanguages(): List<String>
}
