/*
 * Shows the subtitle-language settings page: a 56dp top bar with a back button, a centered
 * one-line title and a bottom divider, followed by the SDK's own subtitle list. The settings
 * object for that list is built once per composition. It styles the active row with the app theme
 * and adds a check icon. It applies a language choice without a dialog and re-posts every SDK
 * analytics event through the app's analytics service.
 */
package ru.lorveren.domashniy.profile.presentation.screens.subtitles

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.subtitles.feature.SubtitleListContentCustomization
import com.ctc.media.sdk.subtitles.feature.SubtitleListRouter
import com.ctc.media.sdk.subtitles.feature.SubtitlesListFeatureSettings
import com.ctc.media.sdk.subtitles.feature.SubtitlesScreen
import com.eltedor.domashniy.domashniy_compose.components.spacer.VSpacer
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy_analytics.AnalyticService
import com.eltedor.domashniy_analytics.events.stories.StoriesBaseAppMetricaEvent

import org.koin.compose.koinInject

import ru.lorveren.domashniy.feature.profile.R

/**
 * The SDK instance comes from Koin by default, and a caller can pass its own, for example in
 * previews.
 */
@Composable
fun SubtitlesSettingsScreen(
    navigationState: NavigationState,
    modifier: Modifier = Modifier,
    sdk: StoriesSdk = koinInject(),
) {

    val appTheme = AppTheme
    val typography = appTheme.typography
    val palette = appTheme.colors

    // The analytics lambda below captures this service, so it must be resolved before the settings
    // are built.
    val sdkAnalyticsService: AnalyticService = koinInject()
    // With no keys, remember keeps the first settings object, so typography and palette are read
    // only at first composition.
    val subtitlesSettings = remember {
        SubtitlesListFeatureSettings(
            router = object : SubtitleListRouter {
                // Calling onConfirm right away means a tapped language is applied immediately,
                // with no confirmation step.
                override fun presentConfirmationDialog(language: String, onConfirm: () -> Unit) {
                    onConfirm()
                }
            },
            contentCustomization = SubtitleListContentCustomization(
                tvActiveStyle = size15(typography.semiBold, palette.darkTxt100),
                languageIcon = { Icon(painterResource(R.drawable.ic_check_rounded), "Icon") },
            ),
        ) {
            // Each SDK event becomes an app event named after the SDK event. Its params getter
            // merges the maps on every access, and on a duplicate key the SDK event's value
            // overrides the base value.
            sdkAnalyticsService.post(object : StoriesBaseAppMetricaEvent() {
                override val name: String = it.eventName
                override val params: Map<String, Any>
                    get() = super.params + it.params
            })
        }
    }

    // spacedBy adds 16dp between each pair of children, so with VSpacer(16) the gap between the
    // bar and the list is 16 + 16 + 16 = 48dp.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // --- top bar ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(56.dp),
            contentAlignment = Alignment.Center,
        ) {

            IconButton(
                onClick = navigationState::onBack,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 0.dp),
            ) {
                Icon(painterResource(R.drawable.ic_back), contentDescription = "back")
            }

            Text(
                text = stringResource(R.string.subtitle_languages),
                modifier = Modifier.align(Alignment.Center),
                color = palette.darkTxt100,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = size16(typography.semiBold),
            )

            // Aligned to the bottom of the bar, the divider sits just above the spaced content.
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.BottomCenter),
                color = palette.mainColor20
            )
        }

        VSpacer(16)

        // This call uses the same sdk parameter, so injecting a different instance changes which
        // SDK renders the list.
        SubtitlesScreen(
            sdk = sdk,
            settings = subtitlesSettings,
        )
    }
}
