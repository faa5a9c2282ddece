package com.ctc.media.sdk.languages.models

/**
 * The language picked on the languages screen; null turns subtitles off or keeps the audio.
 */
sealed interface LanguageScreenResult {
    data class Audio(val language: String?) : LanguageScreenResult

    data class Subtitle(val language: String?) : LanguageScreenResult
}
