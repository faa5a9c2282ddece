/*
 * Shows a track's language sheet. A view model seeded from the host's settings holds the chosen
 * subtitle and audio languages. Each tapped row sends a choice to it, which moves the highlight
 * and passes the choice on to the host.
 */
package com.ctc.media.sdk.languages.feature

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ctc.media.sdk.R
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.languages.LanguageScreenViewModel
import com.ctc.media.sdk.languages.models.LanguageScreenResult
import com.ctc.media.sdk.projects.Languages
import com.ctc.media.sdk.ui.DesignSystem
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * Closes the language sheet.
 */
interface LanguagesFeatureRouter {
    fun closeLanguagesScreen() {}
}

/**
 * buttonTextStyle and saveButtonBackground mark the chosen row, and reportProblemTextStyle styles
 * every other row. isScrollBarEnabled decides whether the column scrolls at all.
 */
data class LanguagesFeatureCustomization(
    val titleTextStyle: TextStyle = TextStyle.Default,
    val isScrollBarEnabled: Boolean = true,
    val buttonTextStyle: TextStyle = TextStyle.Default,
    val reportProblemTextStyle: TextStyle = TextStyle.Default,
    val saveButtonBackground: @Composable (Modifier) -> Unit = {},
)

/**
 * state: the languages of the track; each choice goes to onLanguageSelected.
 */
data class LanguagesFeatureSettings(
    val state: Languages,
    val router: LanguagesFeatureRouter = object : LanguagesFeatureRouter {},
    val customization: LanguagesFeatureCustomization = LanguagesFeatureCustomization(),
    val designSystem: () -> DesignSystem,
    val onLanguageSelected: (LanguageScreenResult) -> Unit = {},
)

/**
 * The subtitle languages (and off) and the audio languages of a track; the chosen one is drawn in
 * the button style.
 */
@Composable
fun LanguagesScreen(sdk: StoriesSdk, settings: LanguagesFeatureSettings) {
    // The provider lets the long-lived view model read the newest settings, not those of its first
    // composition.
    val current by rememberUpdatedState(settings)
    val provider: () -> LanguagesFeatureSettings? = remember { { current } }
    // The key includes the hash of the track's languages. A different language set gets a new view
    // model seeded with it, while the same set keeps its choices.
    val viewModel = viewModel(key = "stories_languages_${settings.state.hashCode()}") {
        sdk.di.direct.factory<() -> LanguagesFeatureSettings?, LanguageScreenViewModel>()(provider)
    }
    val languages by viewModel.languages.collectAsStateWithLifecycle()
    val customization = settings.customization
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp)
            .then(if (customization.isScrollBarEnabled) Modifier.verticalScroll(rememberScrollState()) else Modifier),
    ) {
        // A null entry comes first and stands for subtitles off. It matches when no subtitle is
        // selected, and tapping it sends a Subtitle result with null.
        Text(stringResource(R.string.subtitles), style = customization.titleTextStyle)
        (listOf<String?>(null) + languages.subtitles).forEach { language ->
            LanguageRow(
                text = language ?: stringResource(R.string.switch_off),
                isSelected = language == languages.selectedSubtitle,
                customization = customization,
            ) { viewModel.choose(LanguageScreenResult.Subtitle(language)) }
        }
        // The audio heading and rows are left out when the track has no audio languages. The
        // subtitle section always shows at least the off row.
        if (languages.audio.isNotEmpty()) {
            Text(stringResource(R.string.audio), style = customization.titleTextStyle)
            languages.audio.forEach { language ->
                LanguageRow(language, language == languages.selectedAudio, customization) {
                    viewModel.choose(LanguageScreenResult.Audio(language))
                }
            }
        }
    }
}

@Composable
private fun LanguageRow(text: String, isSelected: Boolean, customization: LanguagesFeatureCustomization, onClick: () -> Unit) {
    // Each row is 48 dp tall, and the whole row is the tap target, without a ripple.
    Box(modifier = Modifier.fillMaxWidth().height(48.dp).noRippleClickable(onClick), contentAlignment = Alignment.CenterStart) {
        // The background is drawn before the text so the text sits on top, and matchParentSize
        // makes it fill the row.
        if (isSelected) customization.saveButtonBackground(Modifier.matchParentSize())
        Text(
            text = text,
            style = if (isSelected) customization.buttonTextStyle else customization.reportProblemTextStyle,
            modifier = Modifier.padding(horizontal = 12.dp),
        )
    }
}
