/*
 * Holds the subtitle screen's state: the chosen language (null means off) and the offered
 * languages. Both are loaded once from the repository when the view model is created. choose()
 * applies off at once, and applies any language at once when no settings are available. Otherwise
 * it waits for the router's confirmation. select() updates the state first, then stores the choice
 * and reports it in the view model's scope.
 */
package com.ctc.media.sdk.subtitles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ctc.media.sdk.SubtitlesSettings
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The subtitle language setting: the languages offered and the one chosen (null is off). A new
 * language is kept once the router confirms it; turning subtitles off needs no confirmation.
 */
class SubtitlesViewModel(
    private val subtitleRepository: SubtitleLanguageRepository,
    private val settings: () -> SubtitlesSettings?,
) : ViewModel() {
    /**
     * Starts as null, so the off row shows as chosen until the stored choice has loaded.
     */
    private val _selected = MutableStateFlow<String?>(null)
    val selected: StateFlow<String?> = _selected.asStateFlow()

    private val _languages = MutableStateFlow<List<String>>(emptyList())
    val languages: StateFlow<List<String>> = _languages.asStateFlow()

    init {
        viewModelScope.launch {
            // Both loads run in one coroutine, so languages stays empty until the stored choice
            // has been read.
            _selected.value = subtitleRepository.getSubtitleLanguage()
            _languages.value = subtitleRepository.getAvailableLanguages()
        }
    }

    fun choose(language: String?) {
        // Tapping the current choice again does nothing, so it opens no dialog and sends no
        // analytics event.
        if (language == _selected.value) return
        val settings = settings()
        if (language == null || settings == null) select(language)
        else settings.router.presentConfirmationDialog(language) { select(language) }
    }

    private fun select(language: String?) {
        _selected.value = language
        viewModelScope.launch {
            subtitleRepository.setSubtitleLanguage(language)
            // Settings are read again here, after the store write. A null language is reported as
            // "off".
            settings()?.analyticsListener?.invoke(SdkAnalyticEvent("choose_subtitles", mapOf("language" to (language ?: "off"))))
        }
    }
}
