/*
 * Shows a stories SDK's all-episodes screen inside the app's bottom sheet, styled with the app
 * theme and wired to the sheet's state holder. The holder's state flow is collected and passed to
 * the SDK screen as its current state. Episode clicks and back navigation go back to the holder,
 * which runs the callback, hides the sheet and clears its state. SDK analytics events are
 * re-posted through the app's analytics service, and the visual customization is built once from
 * the theme.
 */
package com.eltedor.domashniy.stories.project.presentation.components.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ctc.media.sdk.StoriesSdk
import com.ctc.media.sdk.analytics.SdkAnalyticEvent
import com.ctc.media.sdk.feature.allepisodes.feature.AllEpisodesScreen
import com.ctc.media.sdk.feature.allepisodes.feature.EpisodesFeature
import com.ctc.media.sdk.feature.allepisodes.feature.EpisodesFeatureSettings
import com.ctc.media.sdk.feature.allepisodes.feature.customization.BlockedStateCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodeViewBackground
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodeViewCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodesCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.EpisodesGridCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.IdleStateCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.PlayingStateCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.SeasonsViewCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.SubscribesStateCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.TitleCustomization
import com.ctc.media.sdk.feature.allepisodes.feature.customization.TrailerStateCustomization
import com.eltedor.domashniy.domashniy_compose.components.bottomSheets.bottom_sheet.AppBottomSheet
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size15
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.stories.project.R
import com.eltedor.domashniy_analytics.AnalyticEvent
import com.eltedor.domashniy_analytics.AnalyticService
import org.koin.compose.koinInject

/**
 * Keyed on nothing, so the holder is created once per composition; a different onEpisodeClick
 * passed on a later recomposition is ignored and the first lambda stays in use.
 */
@Composable
fun rememberStoriesAllEpisodesState(
    onEpisodeClick: () -> Unit = {},
) = remember { StoriesAllEpisodesBottomSheetState(onEpisodeClick) }

/**
 * Expects a holder from rememberStoriesAllEpisodesState so that the same instance, and its
 * collected state, lives across recompositions.
 */
@Composable
fun StoriesAllEpisodesBottomSheet(
    appBottomSheetState: StoriesAllEpisodesBottomSheetState
) {
    // Both dependencies come from the Koin graph; the composable cannot run unless StoriesSdk and
    // AnalyticService are registered there.
    val sdk = koinInject<StoriesSdk>()
    val service = koinInject<AnalyticService>()

    // Theme values are read here, outside the remember blocks below, because the customization
    // lambda captures these locals rather than reading AppTheme itself.
    val typography = AppTheme.typography
    val colors = AppTheme.colors
    val shapes = AppTheme.shapes

    // Collecting the flow as Compose state means each new emission recomposes this function and
    // hands the SDK screen the new value through screenState.value.
    val screenState = appBottomSheetState.state.collectAsState()

    // The holder is passed as the sheet state, so the hide calls below act on this same sheet.
    AppBottomSheet(state = appBottomSheetState) {
        // Settings are rebuilt on every recomposition; only the analytics lambda and the
        // customization keep their identity through remember.
        AllEpisodesScreen(
            sdk, EpisodesFeatureSettings(
                state = screenState.value,
                clickDelegate = object : EpisodesFeature.AllEpisodesClickDelegate {
                    // The SDK reports the chosen episode by its integer track id.
                    override fun onEpisodeClick(trackId: Int) {
                        // The callback runs first, while the holder still has its state, and
                        // clearState comes last.
                        appBottomSheetState.onEpisodeClick(trackId)
                        // Hides the sheet before its state is cleared.
                        appBottomSheetState.hide()
                        // Clearing after hiding resets the holder, so the next time the sheet is
                        // shown it starts from a fresh state.
                        appBottomSheetState.clearState()
                    }

                    // Back navigation from the SDK screen closes the sheet the same way as a
                    // click, but runs no episode callback.
                    override fun goBack() {
                        // Same hide-then-clear order as an episode click.
                        appBottomSheetState.hide()
                        // Without this, state from this session would still be there the next time
                        // the sheet opens.
                        appBottomSheetState.clearState()
                    }
                },
                analyticEvent = remember(service) {
                    { event: SdkAnalyticEvent ->
                        service.post(object : AnalyticEvent {
                            // Because these are getters, each read of name goes straight to the
                            // SDK event; nothing is copied when the wrapper is made.
                            override val name get() = event.eventName
                            // Params are forwarded as they stand, so the analytics service sees
                            // the same map the SDK event exposes at the time of reading.
                            override val params get() = event.params
                        })
                    }
                },
                overlayHintDelegate = object : EpisodesFeature.OverlayHintDelegate {
                    // all members use the interface defaults
                },
                customization = remember {
                    // shared by the idle, trailer and blocked episode states
                    val background = EpisodeViewBackground.ColorBackground(
                        listOf(
                            Color(0xFFFCE8F4),
                            Color(0xFFFEF4F9)
                        ),
                        modifier = Modifier.border(
                            width = 1.dp,
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color(0xFFFAD5EB),
                                    Color(0xFFFDF0F7)
                                )
                            ),
                            shape = CircleShape
                        ),
                    )
                    // Built once per composition: typography, colors and shapes are captured on
                    // the first run, so theme changes while the sheet is shown do not restyle the
                    // screen. The idle, trailer and blocked states share one background object.
                    // The playing state gives the same pink100 color as both stops, so it draws a
                    // single flat color. The subscribes state has no color stops and only a
                    // circular border, with the same two gradient colors as the shared background.
                    // Selected and unselected season chips both use shapes.large: the selected
                    // chip is filled with pink100, while the unselected one gets only a 1 dp
                    // pink20 outline.
                    EpisodesCustomization(
                        title = TitleCustomization(
                            textStyle = size18(typography.semiBold, colors.black),
                        ),
                        grid = EpisodesGridCustomization(
                            contentStartPadding = 16.dp,
                            contentEndPadding = 16.dp,
                            episodeItemSpacing = null,
                        ),
                        header = SeasonsViewCustomization(
                            8.dp,
                            selectedTextStyle = size16(typography.semiBold, colors.pink100),
                            unselectedTextStyle = size16(typography.semiBold, colors.black),
                            selectedSeasonBackground = { modifier ->
                                Box(
                                    modifier = modifier.then(Modifier.background(
                                        color = colors.pink100,
                                        shape = shapes.large
                                    )
                                    )
                                )
                            },
                            unselectedSeasonBorder = { modifier ->
                                Box(
                                    modifier = modifier.then(
                                        Modifier.border(
                                            width = 1.dp,
                                            color = colors.pink20,
                                            shape = shapes.large
                                        )
                                    )
                                )
                            },
                            iconArrow = null,
                        ),
                        episode = EpisodeViewCustomization(
                            idleState = IdleStateCustomization(
                                background = background,
                                textStyle = size15(typography.semiBold, colors.black),
                            ),
                            trailerState = TrailerStateCustomization(
                                background = background,
                                trailerIconRes = R.drawable.ic_trailer
                            ),
                            playingState = PlayingStateCustomization(
                                background = EpisodeViewBackground.ColorBackground(
                                    listOf(
                                        colors.pink100,
                                        colors.pink100
                                    )
                                )
                            ),
                            blockedState = BlockedStateCustomization(
                                background = background,
                                lockIconRes = R.drawable.ic_lock,
                                textStyle = size18(typography.semiBold, colors.black),
                            ),
                            subscribesState = SubscribesStateCustomization(
                                background = EpisodeViewBackground.ColorBackground(
                                    stops = emptyList(),
                                    modifier = Modifier.border(
                                        width = 1.dp,
                                        brush = Brush.verticalGradient(
                                            listOf(
                                                Color(0xFFFAD5EB),
                                                Color(0xFFFDF0F7)
                                            )
                                        ),
                                        shape = CircleShape
                                    )
                                ),
                                crownIconRes = R.drawable.ic_crown_s,
                                textStyle = size15(typography.semiBold, colors.black),
                            ),
                        ),
                    )
                },
            )
        )
    }
}
