/*
 * Draws the controls layer over a video player: a dimmed panel with the programme title, a central
 * play/pause button, full-screen, subtitles, report-error and settings buttons, plus a volume
 * button that stays on screen at all times. The parent owns the playback flags and receives every
 * action as a callback. Only two flags live here: whether the controls are shown and whether the
 * subtitles dialog is open. The controls fade out after four seconds of playback and come back on
 * a tap. Subtitle choice goes through a dialog that keeps its own draft until Apply.
 */
package com.eltedor.domashniy.tv_program.presentation.components.valvoro

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.eltedor.domashniy.domashniy_compose.components.preview.PreviewBox
import com.eltedor.domashniy.domashniy_compose.components.spacer.FillSpacer
import com.eltedor.domashniy.domashniy_compose.components.spacer.HSpacer
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.domashniy_compose.theme.size16
import com.eltedor.domashniy.domashniy_compose.theme.size18
import com.eltedor.domashniy.tv_program.R
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay

import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram

@Composable
internal fun ValvoroPlayerOverlay(
    entity: TvProgramProjectEntity?,
    playbackState: ValvoroPlaybackState,
    isPlaying: Boolean,
    isSoundOn: Boolean,
    isFullScreen: Boolean,
    isAd: Boolean,
    onPlayPauseClick: () -> Unit,
    onVolumeClick: () -> Unit,
    onFullScreenClick: () -> Unit,
    onQualityClick: () -> Unit,
    onSubtitleApply: (Subtitle?) -> Unit,
    onReportErrorClick: () -> Unit,
) {
    // Both flags are local UI state, lost when the overlay leaves composition; controls start
    // visible so they show on first display.
    var subtitlesDialogVisible by remember { mutableStateOf(false) }
    var controlsVisible by remember { mutableStateOf(true) }

    // While an ad plays nothing in this branch is drawn, not even the volume button; the subtitles
    // dialog below sits outside the branch and can still appear.
    if (!isAd) {
        // Auto-hide the controls while playing, unless the subtitles dialog is open
        LaunchedEffect(controlsVisible, isPlaying, subtitlesDialogVisible) {
            // The effect restarts whenever any key changes, which cancels a pending delay: pausing
            // at 3 s cancels the hide, and resuming starts a fresh 4 s countdown. Setting
            // controlsVisible to true while it is already true changes no key, so it does not
            // extend the countdown.
            if (controlsVisible && isPlaying && !subtitlesDialogVisible) {
                delay(4000L.toDuration(DurationUnit.MILLISECONDS))
                controlsVisible = false
            }
        }

        Box(Modifier.fillMaxSize()) {
            // The full-size tap catcher exists only while controls are hidden, so a tap anywhere
            // brings them back; once they are visible nothing here hides them on tap, only the
            // timer does.
            if (!controlsVisible) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            detectTapGestures {
                                controlsVisible = true
                            }
                        }
                )
            }
            // In full screen the whole controls layer is kept clear of the navigation bar, and
            // TopInfo adds status-bar insets on top of that.
            AnimatedVisibility(
                modifier = if (isFullScreen) Modifier.navigationBarsPadding() else Modifier,
                visible = controlsVisible,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // A 36 % black scrim over the video keeps the white icons and title readable.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.black.copy(alpha = 0.36f))
                ) {
                    TopInfo(
                        entity = entity,
                        program = playbackState.currentProgram,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .fillMaxWidth()
                            .then(if (isFullScreen) Modifier.statusBarsPadding() else Modifier)
                            .padding(horizontal = 24.dp, vertical = 18.dp),
                    )
                    // Each wrapped callback sets controlsVisible before forwarding, so an action
                    // taken through the controls leaves them shown.
                    CenterPlayPauseButton(
                        isPlaying = isPlaying,
                        onClick = {
                            controlsVisible = true
                            onPlayPauseClick()
                        },
                        modifier = Modifier.align(Alignment.Center),
                    )
                    // Subtitles is the one action handled here rather than forwarded: it opens the
                    // local dialog, and because subtitlesDialogVisible is an effect key, the
                    // auto-hide stops while the dialog is open.
                    Controls(
                        isFullScreen = isFullScreen,
                        isAd = isAd,
                        onFullScreenClick = {
                            controlsVisible = true
                            onFullScreenClick()
                        },
                        onQualityClick = {
                            controlsVisible = true
                            onQualityClick()
                        },
                        onSubtitlesClick = {
                            controlsVisible = true
                            subtitlesDialogVisible = true
                        },
                        onReportErrorClick = {
                            controlsVisible = true
                            onReportErrorClick()
                        },
                    )
                }
            }

            // The volume button is lifted while the controls are shown
            val tweenOffset by animateIntOffsetAsState(if (controlsVisible) IntOffset(0, -36) else IntOffset(0, 0))
            // tweenOffset is applied in dp, so -36 lifts the button by its own 36 dp size. Its
            // bottom edge then sits 16 + 36 = 52 dp from the bottom, above the bottom row's
            // buttons, which end 8 + 36 = 44 dp up. When the controls hide it slides back down.
            OverlayIconButton(
                icon = if (isSoundOn) R.drawable.ic_volume_on else R.drawable.ic_volume_off,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .then(if (isFullScreen) Modifier.navigationBarsPadding() else Modifier)
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .offset(x = tweenOffset.x.dp, y = tweenOffset.y.dp)
                    .size(36.dp)
                    .background(AppTheme.colors.darkTxt100.copy(0.3f), CircleShape),
                onClick = onVolumeClick,
            )
        }
    }

    // On Apply the dialog closes before the choice is forwarded; on dismiss or Cancel nothing is
    // forwarded.
    if (subtitlesDialogVisible) {
        SubtitlesDialog(
            list = playbackState.availableSubtitles,
            subtitle = playbackState.selectedSubtitle,
            onDismiss = { subtitlesDialogVisible = false },
            onApply = { subtitle ->
                subtitlesDialogVisible = false
                onSubtitleApply(subtitle)
            },
        )
    }
}

@Composable
private fun TopInfo(
    entity: TvProgramProjectEntity?,
    program: ClientProgram?,
    modifier: Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The title falls back from the current programme's display title to the entity title,
        // then to an empty string when both are null.
        val title = program?.displayTitle() ?: entity?.title.orEmpty()
        Text(
            text = title,
            color = AppTheme.colors.white,
            style = AppTheme.typography.semiBold.size18(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun CenterPlayPauseButton(
    isPlaying: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Box(
        modifier = modifier
            .size(72.dp)
            .clip(CircleShape)
            .background(AppTheme.colors.black.copy(alpha = 0.46f))
            .rippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Swapping the icon through AnimatedContent animates the change between play and pause
        // instead of switching it instantly.
        AnimatedContent(
            targetState = isPlaying,
            content = { playing ->
                Icon(
                    painter = painterResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play),
                    contentDescription = null,
                    tint = AppTheme.colors.white,
                )
            },
        )
    }
}

@Composable
private fun Controls(
    isFullScreen: Boolean,
    isAd: Boolean,
    onFullScreenClick: () -> Unit,
    onQualityClick: () -> Unit,
    onSubtitlesClick: () -> Unit,
    onReportErrorClick: () -> Unit,
) {
    // This visibility is separate from the overlay's own fade and only reacts to isAd.
    AnimatedVisibility(
        visible = !isAd,
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(Modifier.fillMaxSize()) {
            // The icon shows the state to switch to: the "off" icon while in full screen.
            // Status-bar padding is applied here in every mode, unlike TopInfo.
            OverlayIconButton(
                icon = if (isFullScreen) R.drawable.full_screen_off else R.drawable.full_screen_on,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(16.dp)
                    .size(36.dp),
                onClick = onFullScreenClick,
            )
            // Bottom row in order: subtitles, then report error and settings, with 4 dp between
            // the last two.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 8.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                OverlayIconButton(
                    icon = R.drawable.ic_subtitles,
                    modifier = Modifier.size(36.dp),
                    onClick = onSubtitlesClick,
                )
                FillSpacer()
                OverlayIconButton(
                    icon = R.drawable.ic_report_error,
                    modifier = Modifier.size(36.dp),
                    onClick = onReportErrorClick,
                )
                HSpacer(4)
                OverlayIconButton(
                    icon = R.drawable.ic_settings,
                    modifier = Modifier.size(36.dp),
                    onClick = onQualityClick
                )
            }
        }
    }
}

@Composable
private fun OverlayIconButton(
    icon: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The glyph is fixed at 22 dp inside a button whose size comes from the caller, 36 dp at every
    // call here.
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = AppTheme.colors.white,
        )
    }
}

@Composable
private fun SubtitlesDialog(
    list: List<Subtitle>,
    subtitle: Subtitle?,
    onDismiss: () -> Unit,
    onApply: (Subtitle?) -> Unit,
) {
    // Entries that fail isValid are never offered; the filtered list is recomputed only when a
    // different list arrives.
    val validSubtitles = remember(list) { list.filter { it.isValid() } }
    // The draft selection resets whenever the incoming subtitle or list changes. A current
    // subtitle that fails isValid starts the draft as null, so "Off" appears selected.
    var selected by remember(subtitle, list) {
        mutableStateOf(subtitle?.takeIf { it.isValid() })
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onApply(selected) }) {
                Text(stringResource(R.string.tv_program_overlay_subtitles_apply))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.tv_program_overlay_subtitles_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.tv_program_overlay_subtitles_title))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                SelectableDialogRow(
                    text = stringResource(R.string.tv_program_overlay_subtitles_off),
                    isSelected = selected == null,
                    onClick = { selected = null },
                )
                validSubtitles.forEach { item ->
                    val labelText = item.label?.ifBlank { item.track } ?: ""
                    SelectableDialogRow(
                        text = labelText,
                        isSelected = item == selected,
                        onClick = { selected = item },
                    )
                }
            }
        },
    )
}

@Composable
private fun SelectableDialogRow(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The selected row gets a faint pink tint and its dot turns solid pink; other rows stay white
    // with a grey dot.
    val background = if (isSelected) AppTheme.colors.pink100.copy(alpha = 0.14f) else AppTheme.colors.white
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .rippleClickable(onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(if (isSelected) AppTheme.colors.pink100 else AppTheme.colors.darkTxt40)
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = text,
            color = AppTheme.colors.darkTxt100,
            style = AppTheme.typography.medium.size16(),
        )
    }
}

private fun ClientProgram.displayTitle(): String {
    // Order of fallbacks: a non-blank own title, then the first title tagged "ru", then the first
    // title of any language, then "". The "ru" entry is taken even if its own title is blank.
    return title.takeIf { it.isNotBlank() }
        ?: titles.firstOrNull { it.lang_iso639_1 == "ru" }?.title
        ?: titles.firstOrNull()?.title
        ?: ""
}

private fun ClientProgram.ratingLabel(): String? {
    return ratings.firstOrNull()?.rating?.takeIf { it.isNotBlank() }
}

private fun ClientProgram.languageLabel(): String? {
    return titles.firstOrNull { it.lang_iso639_1.isNotBlank() }?.lang_iso639_1?.uppercase()
}

@Preview
@Composable
private fun Preview() {
    // The preview shows the playing, muted, windowed state with an empty playback state and no
    // entity, so the title is blank.
    PreviewBox(modifier = Modifier.height(240.dp)) {
        ValvoroPlayerOverlay(
            entity = null,
            playbackState = ValvoroPlaybackState(),
            isPlaying = true,
            isSoundOn = false,
            isFullScreen = false,
            isAd = false,
            onPlayPauseClick = {},
            onVolumeClick = {},
            onFullScreenClick = {},
            onQualityClick = {},
            onSubtitleApply = {},
            onReportErrorClick = {},
        )
    }
}
