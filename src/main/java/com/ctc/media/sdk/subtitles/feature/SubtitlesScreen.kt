/*
 * Draws the subtitle list: a row for off, then one row per offered language, with the chosen row
 * styled and marked. Taps go to a SubtitlesViewModel made by the SDK's DI factory. The view model
 * reads settings through a provider lambda, so it always sees the newest settings passed to this
 * screen, even though it outlives recompositions.
 */
package com.ctc.media.sdk.subtitles.feature

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.subtitles.SubtitlesViewModel
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * Asks the user to confirm a new subtitle language; onConfirm applies it.
 */
interface SubtitleListRouter {
    /**
     * The default confirms at once, so without a custom router a new language is applied without
     * asking.
     */
    fun presentConfirmationDialog(language: String, onConfirm: () -> Unit) {
        onConfirm()
    }
}

/**
 * The chosen language is drawn in tvActiveStyle with languageIcon after it.
 */
data class SubtitleListContentCustomization(
    val tvActiveStyle: TextStyle = TextStyle.Default,
    val tvInactiveStyle: TextStyle = TextStyle.Default,
    val languageIcon: @Composable () -> Unit = {},
)

/**
 * The host passes these to SubtitlesScreen. The defaults are a router that confirms at once, the
 * default look and a listener that ignores events.
 */
data class SubtitlesListFeatureSettings(
    val router: SubtitleListRouter = object : SubtitleListRouter {},
    val contentCustomization: SubtitleListContentCustomization = SubtitleListContentCustomization(),
    val analyticsListener: (SdkAnalyticEvent) -> Unit = {},
)

/**
 * The subtitle languages and "off"; a new choice is confirmed through the router, then kept.
 */
@Composable
fun SubtitlesScreen(sdk: StoriesSdk, settings: SubtitlesListFeatureSettings) {
    // The remembered provider stays one lambda for the view model's whole life but returns the
    // latest settings through this updated state.
    val current by rememberUpdatedState(settings)
    val provider: () -> SubtitlesListFeatureSettings? = remember { { current } }
    // The key makes this owner reuse the same view model across recompositions; the factory runs
    // only when none exists yet.
    val viewModel = viewModel(key = "stories_subtitles") {
        sdk.di.direct.factory<() -> SubtitlesListFeatureSettings?, SubtitlesViewModel>()(provider)
    }
    val selected by viewModel.selected.collectAsStateWithLifecycle()
    val languages by viewModel.languages.collectAsStateWithLifecycle()
    val customization = settings.contentCustomization
    // A null entry is put first and stands for off. It equals selected when subtitles are off, so
    // the off row is the marked one then.
    Column {
        (listOf<String?>(null) + languages).forEach { language ->
            val isSelected = language == selected
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp, 12.dp).noRippleClickable { viewModel.choose(language) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = language ?: stringResource(R.string.switch_off),
                    style = if (isSelected) customization.tvActiveStyle else customization.tvInactiveStyle,
                    modifier = Modifier.weight(1f),
                )
                if (isSelected) customization.languageIcon()
            }
        }
    }
}
