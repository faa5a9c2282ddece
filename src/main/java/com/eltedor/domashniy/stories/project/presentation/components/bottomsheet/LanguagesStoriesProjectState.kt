/*
 * Holds the languages and the choice callback for a bottom sheet, passing the dismiss callback to
 * AppBottomSheetState. Callers set both before showing the sheet, and clear resets them to empty
 * defaults.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.ctc.media.sdk.languages.models.LanguageScreenResult
import com.ctc.media.sdk.projects.Languages
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheetState

class LanguagesStoriesProjectState(
    onDismissRequest: () -> Unit
) : AppBottomSheetState(onDismissRequest) {

    /**
     * Backed by mutableStateOf, so composables reading it recompose whenever setLanguages replaces
     * it.
     */
    var state : Languages by mutableStateOf(Languages.EMPTY)
        private set

    /**
     * A plain field, so replacing it triggers no recomposition; the no-op default makes a call
     * before setLanguagesListener do nothing.
     */
    var onChooseLanguage: (LanguageScreenResult) -> Unit = {}
        private set

    fun setLanguages(value : Languages) {
        state = value
    }

    fun setLanguagesListener(block : (LanguageScreenResult) -> Unit) {
        onChooseLanguage = block
    }

    fun clear() {
        onChooseLanguage = {}
        state = Languages.EMPTY
    }
}
