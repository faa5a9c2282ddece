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
 * is handed on to the host.
 */
class LanguageScreenViewModel(
    private val settings: () -> LanguageSelectorSettings?,
) : ViewModel() {
    private val _languages = MutableStateFlow(settings()?.state ?: Languages.EMPTY)
    val languages: StateFlow<Languages> = _languages.asStateFlow()

    fun choose(result: LanguageScreenResult) {
        _languages.update {
            when (result) {
                is LanguageScreenResult.Audio -> it.copy(selectedAudio = result.language)
                is LanguageScreenResult.Subtitle -> it.copy(selectedSubtitle = result.language)
            }
        }
        settings()?.onLanguageSelected?.invoke(result)
    }
}
