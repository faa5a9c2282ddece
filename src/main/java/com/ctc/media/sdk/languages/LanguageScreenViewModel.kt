package com.ctc.media.sdk.languages

import androidx.lifecycle.ViewModel
import com.ctc.media.sdk.LanguageSelectorSettings
import com.ctc.media.sdk.languages.models.LanguageScreenResult
import com.ctc.media.sdk.projects.Languages
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The language sheet of a track: its subtitle and audio languages and the ones chosen; each choice
 * is handed on as a result.
 */
class LanguageScreenViewModel(
    settings: () -> LanguageSelectorSettings?,
) : ViewModel() {
    private val _languages = MutableStateFlow(
        settings()?.let { Languages(it.subtitles, it.audio, it.selectedSubtitle, it.selectedAudio) } ?: Languages.EMPTY
    )
    val languages: StateFlow<Languages> = _languages.asStateFlow()

    fun choose(result: LanguageScreenResult): LanguageScreenResult {
        _languages.update {
            when (result) {
                is LanguageScreenResult.Audio -> it.copy(selectedAudio = result.language)
                is LanguageScreenResult.Subtitle -> it.copy(selectedSubtitle = result.language)
            }
        }
        return result
    }
}
