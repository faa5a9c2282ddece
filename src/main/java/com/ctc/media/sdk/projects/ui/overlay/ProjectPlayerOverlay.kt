/*
 * Draws the player overlay for a project: a full-screen tappable layer that, while the state says
 * it is visible, shows a toolbar, a column of action buttons, a timeline and a central play/pause
 * control or loader. Every user action becomes a ProjectEvent passed to onEvent, and the overlay
 * keeps no state of its own, so it redraws only from OverlayState. The toolbar, the loader and
 * which buttons appear come from LocalProjectSettings, and a null optional button config hides
 * that button. OverlayActionButton draws every side button and drops clicks while its state is
 * Loading. The timeline reports its measured size through timeLineSizeChanged.
 */
package com.ctc.media.sdk.projects.ui.overlay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsCompat

import com.ctc.media.sdk.R
import com.ctc.media.sdk.projects.feature.ActionButtonConfigType
import com.ctc.media.sdk.projects.feature.LocalProjectSettings
import com.ctc.media.sdk.projects.feature.SoundSwitchActionButtonConfig
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectEvent
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectState
import com.ctc.media.sdk.projects.ui.SelectableComponentState
import com.ctc.media.sdk.projects.ui.TimelineInfo
import com.ctc.media.sdk.utils.LocalRootWindowsInsets
import com.ctc.media.sdk.utils.VSpacer
import com.ctc.media.sdk.utils.modifiers.debouncedClickableNoRipple
import com.ctc.media.sdk.utils.modifiers.noRippleClickable
import com.ctc.media.sdk.utils.modifiers.shimmer

/**
 * The outer Box stays composed even when the content is hidden, so a tap that no child button
 * consumes still reaches onEvent as CheckOverlayState.
 */
@Composable
@Suppress("LongMethod", "CyclomaticComplexMethod")
internal fun ProjectPlayerOverlay(
    state: ProjectState.OverlayState,
    onEvent: (event: ProjectEvent) -> Unit,
    modifier: Modifier = Modifier,
    timeLineSizeChanged: (IntSize) -> Unit = {},
) {
    // If no root insets are provided, the timeline gets no extra bottom padding, because the inset
    // falls back to 0.dp.
    val rootWindowsInsets = LocalRootWindowsInsets.current
    val density = LocalDensity.current
    // bottom inset of the navigation bar, keeps the timeline above it
    val correctedBottomInset = rootWindowsInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())
        ?.let { with(density) { it.bottom.toDp() } }
        ?: 0.dp

    // Settings supply the toolbar and loader slots and every button config, so a host can change
    // the layout without touching this function.
    val projectSettings = LocalProjectSettings.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .noRippleClickable { onEvent(ProjectEvent.CheckOverlayState) },
        contentAlignment = Alignment.TopStart,
    ) {
        // Only the inner content animates in and out; the clickable parent underneath stays in
        // place either way.
        AnimatedVisibility(
            modifier = Modifier.fillMaxSize(),
            visible = state.isVisible,
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The toolbar slot gets the RowScope as its receiver. The back lambda is
                    // remembered by onEvent, so it keeps the same instance across recompositions
                    // until onEvent changes.
                    projectSettings.toolBar(
                        this,
                        state.projectTitle,
                        state.episodeInfo,
                        remember(onEvent) { { onEvent(ProjectEvent.GoBack) } },
                    )
                }
                // Buttons stack at the bottom end with a fixed 144.dp bottom padding, which keeps
                // them above the timeline, and the gap between them comes from settings.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            bottom = 144.dp,
                        ),
                    verticalArrangement = Arrangement.spacedBy(
                        space = projectSettings.buttonsSettings.verticalSpace,
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val projectInfoButtonConfig = projectSettings.buttonsSettings.projectInfoButtonConfig
                    if (projectInfoButtonConfig != null) {
                        // The info button needs all three conditions. For example, with a
                        // non-empty description, hasTrailer true and isCurrentTrackTrailer false
                        // it is shown, but while the trailer itself plays it is hidden.
                        if (
                            state.projectDescription.isNotEmpty() &&
                            !state.isCurrentTrackTrailer &&
                            state.hasTrailer
                        ) {
                            OverlayActionButton(
                                settings = projectInfoButtonConfig,
                                onClick = remember(onEvent) {
                                    { onEvent(ProjectEvent.ShowProjectInfo) }
                                },
                            )
                        }
                    }
                    val soundSwitchButtonConfig = projectSettings.buttonsSettings.soundSwitchButtonConfig
                    if (soundSwitchButtonConfig != null) {
                        // The isMuted state drives the icon and the loading shimmer, and the same
                        // value picks the event in the click lambda.
                        OverlayActionButton(
                            settings = soundSwitchButtonConfig,
                            state = state.isMuted,
                            onClick = remember(state, onEvent) {
                                {
                                    // The remember key includes state, so this lambda reads the
                                    // current isMuted. UnSelected (sound on) sends Mute, and any
                                    // other state sends UnMute. Loading never gets here because
                                    // OverlayActionButton drops clicks while loading.
                                    onEvent(
                                        if (state.isMuted == SelectableComponentState.UnSelected) {
                                            ProjectEvent.Mute
                                        } else {
                                            ProjectEvent.UnMute
                                        },
                                    )
                                }
                            },
                        )
                    }

                    // Like and favorite show their selection state. Their events carry no state,
                    // so toggling is decided by whoever handles OnLike and OnFavorite.
                    val likeButton = projectSettings.buttonsSettings.likeButton
                    if (likeButton != null) {
                        OverlayActionButton(
                            settings = likeButton,
                            state = state.isLiked,
                            onClick = remember(onEvent) { { onEvent(ProjectEvent.OnLike) } },
                        )
                    }
                    val favoriteButtonConfig = projectSettings.buttonsSettings.favoriteButtonConfig
                    if (favoriteButtonConfig != null) {
                        OverlayActionButton(
                            settings = favoriteButtonConfig,
                            state = state.isFavorite,
                            onClick = remember(onEvent) { { onEvent(ProjectEvent.OnFavorite) } },
                        )
                    }
                    // All-episodes and share configs are not optional, so these two buttons always
                    // show. They keep the default UnSelected state, so they draw the inactive icon
                    // and never shimmer.
                    OverlayActionButton(
                        settings = projectSettings.buttonsSettings.allSeriesButtonConfig,
                        onClick = remember(onEvent) { { onEvent(ProjectEvent.AllEpisodes) } },
                    )
                    OverlayActionButton(
                        settings = projectSettings.buttonsSettings.shareButtonConfig,
                        onClick = remember(onEvent) { { onEvent(ProjectEvent.Share) } },
                    )
                }

                // The timeline sits above the navigation bar, and each new measured size is
                // forwarded so the caller can lay out around it.
                OverlayTimeline(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = correctedBottomInset)
                        .align(Alignment.BottomCenter)
                        .onSizeChanged { timeLineSizeChanged(it) },
                    timelineInfo = state.timelineInfo,
                    hasSubtitles = state.hasSubtitles,
                    onEvent = onEvent,
                )
                // While loading, the loader takes the place of the play button, so PlayPause
                // cannot be sent until loading ends.
                if (state.isLoading) {
                    projectSettings.loader(this)
                } else {
                    playerButton(state, onEvent)
                }
            }
        }
    }
}

/**
 * Draws a 72.dp circle (a corner radius of 36.dp is half the size) centred in the overlay, with a
 * translucent grey background.
 */
@Composable
private fun BoxScope.playerButton(
    state: ProjectState.OverlayState,
    onEvent: (event: ProjectEvent) -> Unit,
) {
    val icon = painterResource(
        id =
        if (state.isPlaying) {
            R.drawable.ic_pause_v2
        } else {
            R.drawable.ic_play_v2
        },
    )
    Box(
        modifier = Modifier
            .size(size = 72.dp)
            .clip(shape = RoundedCornerShape(size = 36.dp))
            .background(color = Color(color = 0x66D3D3D3))
            .align(alignment = Alignment.Center)
            .noRippleClickable {
                // isPlaying is the value from before the tap, so the handler uses it to decide
                // whether to pause or resume. The subtitle and trailer flags go along with it.
                onEvent(
                    ProjectEvent.PlayPause(
                        hasSubtitles = state.hasSubtitles,
                        isTrailer = state.isCurrentTrackTrailer,
                        isPlaying = state.isPlaying,
                    ),
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The play icon is nudged 6.dp from the start when paused, while the pause icon stays
        // centred.
        Image(
            modifier = Modifier
                .padding(
                    start = if (state.isPlaying) 0.dp else 6.dp,
                ),
            painter = icon,
            contentDescription = null,
        )
    }
}

/**
 * Draws one side button in a 40.dp column, with an icon and an optional title, and ignores taps
 * while state is Loading. Unless the caller passes a state, the button is UnSelected.
 */
@Composable
fun OverlayActionButton(
    settings: ActionButtonConfigType,
    modifier: Modifier = Modifier,
    state: SelectableComponentState = SelectableComponentState.UnSelected,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .size(40.dp)
            .then(
                other = when (settings is SoundSwitchActionButtonConfig) {
                    true -> (settings.hintAnchorModifier ?: Modifier).noRippleClickable {
                        if (state !is SelectableComponentState.Loading) {
                            onClick()
                        }
                    }
                    else -> (settings.hintAnchorModifier ?: Modifier).debouncedClickableNoRipple {
                        if (state !is SelectableComponentState.Loading) {
                            onClick()
                        }
                    }
                },
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Loading shows as a shimmer plus a half-transparent white tint over the icon. In any
        // other state no color filter is applied.
        val isLoading = state is SelectableComponentState.Loading
        val shimmerColor = if (isLoading) Color.White.copy(alpha = .5f) else null
        // Selected uses activeIcon and falls back to inactiveIcon when activeIcon is null.
        // UnSelected and Loading always use inactiveIcon.
        Image(
            painter = painterResource(
                id = (if (state is SelectableComponentState.Selected) settings.activeIcon else settings.inactiveIcon)
                    ?: settings.inactiveIcon,
            ),
            contentDescription = null,
            modifier = Modifier
                .then(other = if (isLoading) Modifier.shimmer() else Modifier)
                .size(size = 24.dp),
            colorFilter = shimmerColor?.let { ColorFilter.tint(color = it) },
        )
        // The title appears only when the config has one. It sits 4 below the icon, with a minimum
        // width of 64.dp and centred text.
        settings.buttonTitle?.let {
            VSpacer(value = 4)
            Text(
                text = stringResource(id = it),
                modifier = Modifier
                    .widthIn(min = 64.dp),
                textAlign = TextAlign.Center,
                style = settings.titleStyle,
            )
        }
    }
}

/**
 * The preview shows the overlay visible with a 1000-duration timeline and every other state field
 * at its default.
 */
@Preview
@Composable
private fun ProjectPlayerPreview() {
    ProjectPlayerOverlay(
        modifier = Modifier.Companion.fillMaxSize(),
        state = ProjectState.OverlayState(
            isVisible = true,
            timelineInfo = TimelineInfo(duration = 1000),
        ),
        onEvent = {},
    )
}
