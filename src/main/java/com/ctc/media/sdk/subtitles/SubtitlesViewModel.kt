package com.ctc.media.sdk.subtitles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ctc.media.sdk.SubtitlesSettings
import com.ctc.media.sdk.subtitles.repositories.SubtitleLanguageRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The subtitle language setting: the languages offered and the one chosen (null is off).
 */
class SubtitlesViewModel(
    private val subtitleRepository: SubtitleLanguageRepository,
    private val settings: () -> SubtitlesSettings?,
) : ViewModel() {
    private val _selected = MutableStateFlow<String?>(null)
    val selected: StateFlow<String?> = _selected.asStateFlow()

    val languages: List<String>
        get() = settings()?.languages.orEmpty()

    init {
        viewModelScope.launch { _selected.value = subtitleRepository.getSubtitleLanguage() }
    }

    fun select(language: String?) {
        _selected.value = language
        viewModelScope.launch {
            subtitleRepository.setSubtitleLanguage(language)
            settings()?.onLanguageChosen?.invoke(language)
        }
    }
}
