/*
 * Renders the TV program screen: a live player or its poster, a strip of days and a list of
 * projects, laid out full screen, side by side in landscape, or stacked in portrait.
 * TvProgramScreenContent builds one movable player and passes it to HorizontalContent or
 * VerticalContent, so the same player composition moves between layouts instead of being
 * recreated. The player reads state and callbacks through rememberUpdatedState holders, because
 * its lambda is remembered only once. User actions leave as TvProgramScreenEvent values through
 * eventHandler, or through the separate play/pause, quality, subtitle and error-report callbacks.
 */
package com.eltedor.domashniy.tv_program.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.eltedor.domashniy.domashniy_compose.extensions.LocalBottomNavVisibility
import com.eltedor.domashniy.domashniy_compose.extensions.rippleClickable
import com.eltedor.domashniy.domashniy_compose.theme.AppTheme
import com.eltedor.domashniy.tv_program.R
import com.eltedor.domashniy.tv_program.domain.models.TvProgramProjectEntity
import com.eltedor.domashniy.tv_program.presentation.components.ProjectItemView
import com.eltedor.domashniy.tv_program.presentation.components.teleprogram.TvProgramDaysView
import com.eltedor.domashniy.tv_program.presentation.components.valvoro.ValvoroPlaybackState
import com.eltedor.domashniy.tv_program.presentation.components.valvoro.ValvoroPlayerOverlay
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenEvent
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenState
import ru.welsavia.channelone.tv1player.entities.Subtitle

/**
 * Full screen is checked before isHorizontal; in full screen only the player is drawn on the
 * animated background, and the function returns early, so no day strip or project list is
 * composed.
 */
@Composable
internal fun TvProgramScreenContent(
    state: TvProgramScreenState,
    isCompact: Boolean,
    isHorizontal: Boolean,
    valvoroTv: @Composable () -> Unit,
    playbackState: ValvoroPlaybackState,
    lazyListState: LazyListState,
    onPlayPauseClick: () -> Unit,
    onQualityClick: () -> Unit,
    onSubtitleApply: (Subtitle?) -> Unit,
    onReportErrorClick: () -> Unit,
    eventHandler: (TvProgramScreenEvent) -> Unit
) {
    // The bottom navigation visibility is shared state that this screen writes, not a local value,
    // so hiding it here affects the surrounding scaffold.
    val visibilityBottomNav = LocalBottomNavVisibility.current
    val context = LocalContext.current
    // The remembered movable content captures these holders rather than the parameters, so when
    // the player recomposes it reads the latest state and callbacks instead of those from the
    // first composition.
    val currentState by rememberUpdatedState(state)
    // A new valvoroTv passed by the caller reaches the already remembered player through this
    // holder.
    val currentValvoroTv by rememberUpdatedState(valvoroTv)
    val currentPlaybackState by rememberUpdatedState(playbackState)
    val currentOnPlayPauseClick by rememberUpdatedState(onPlayPauseClick)
    val currentOnQualityClick by rememberUpdatedState(onQualityClick)
    val currentOnSubtitleApply by rememberUpdatedState(onSubtitleApply)
    val currentOnReportErrorClick by rememberUpdatedState(onReportErrorClick)
    val currentEventHandler by rememberUpdatedState(eventHandler)

    // Fades between black in full screen and white otherwise; it colours the full-screen Box or
    // the Column, whichever is composed.
    val backgroundColor by animateColorAsState(
        if (state.liveIsFullScreen) AppTheme.colors.black else AppTheme.colors.white
    )

    // Movable content keeps the player instance when it moves between layouts
    val valvoroPlayer = remember {
        // The Modifier parameter lets each layout choose size and clipping while the player and
        // overlay themselves stay one movable instance; the overlay is stacked above the player
        // from the top start corner.
        movableContentOf { modifier: Modifier ->
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                currentValvoroTv()
                // Play, sound, full-screen and advert flags come from the latest state; volume and
                // full-screen taps become events, while the other actions go to the dedicated
                // callbacks.
                ValvoroPlayerOverlay(
                        entity = currentState.liveProject,
                        playbackState = currentPlaybackState,
                        isPlaying = currentState.autoPlay,
                        isSoundOn = currentState.volumeEnabled,
                        isFullScreen = currentState.liveIsFullScreen,
                        isAd = currentState.isAdvertPlay,
                        onPlayPauseClick = { currentOnPlayPauseClick() },
                    onVolumeClick = {
                        currentEventHandler(TvProgramScreenEvent.OnMuteValvoro)
                    },
                    onFullScreenClick = {
                        currentEventHandler(TvProgramScreenEvent.LiveFullScreenHandle)
                    },
                    onQualityClick = { currentOnQualityClick() },
                    onSubtitleApply = { currentOnSubtitleApply(it) },
                    onReportErrorClick = { currentOnReportErrorClick() }
                )
            }
        }
    }

    // Reruns whenever the context or the full-screen flag changes and writes the inverse of the
    // flag, e.g. entering full screen sets the bottom navigation to hidden and leaving it shows it
    // again.
    LaunchedEffect(context, state.liveIsFullScreen) {
        visibilityBottomNav.value = !state.liveIsFullScreen
    }

    // Composed only in full screen, so there a back press sends LiveFullScreenHandle instead of
    // falling through to the default back handling.
    if (state.liveIsFullScreen) {
        BackHandler {
            eventHandler(TvProgramScreenEvent.LiveFullScreenHandle)
        }
    }

    if (state.liveIsFullScreen) {
        Box(
            Modifier
                .fillMaxSize()
                .background(backgroundColor)
        ) {
            valvoroPlayer(Modifier.fillMaxSize())
        }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isHorizontal chooses between the side-by-side and stacked layouts; both receive the same
        // movable player.
        when {
            isHorizontal -> HorizontalContent(
                state, isCompact, lazyListState, valvoroPlayer, eventHandler
            )

            else -> VerticalContent(
                state, isCompact, lazyListState, valvoroPlayer, eventHandler
            )
        }
    }
}

/**
 * Lays out the day strip above a Row that takes the remaining height, with the player or poster on
 * the left and the project list on the right. Widths follow the weights: compact gives player to
 * list 1 : 1.2, otherwise 1.4 : 1, so a 1100 dp compact row gives the player 500 dp and the list
 * 600 dp.
 */
@Composable
private fun ColumnScope.HorizontalContent(
    state: TvProgramScreenState,
    isCompact: Boolean,
    lazyListState: LazyListState,
    valvoroPlayer: @Composable (Modifier) -> Unit,
    eventHandler: (TvProgramScreenEvent) -> Unit
) {
    // The strip sits at the top of this layout, so it carries the status bar padding.
    AnimatedVisibility(
        visible = !state.liveIsFullScreen,
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .wrapContentHeight(),
        enter = slideInVertically() + fadeIn(),
        exit = slideOutVertically() + fadeOut()
    ) {
        // isPhone is false here whatever isCompact is; the strip keeps its own remembered scroll
        // state, separate from the project list, and a tapped day is sent as ChangeDay.
        TvProgramDaysView(
            days = state.days,
            isPhone = false,
            lazyListState = rememberLazyListState()
        ) {
            eventHandler(TvProgramScreenEvent.ChangeDay(it))
        }
    }
    // weight(1f) gives this row all column height left after the day strip.
    Row(
        modifier = Modifier.weight(1f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Pink backdrop and 16 dp corners around the player, both animated towards black and
        // square corners in full screen.
        val backgroundColor by animateColorAsState(
            if (state.liveIsFullScreen) AppTheme.colors.black else AppTheme.colors.pink10
        )
        val cornerRadius by animateDpAsState(
            if (state.liveIsFullScreen) 0.dp else 16.dp
        )

        // Switches with a cross-fade between the player and the poster according to isPlayState.
        Crossfade(
            targetState = state.isPlayState,
            modifier = Modifier
                .fillMaxHeight()
                .weight(if (isCompact) 1f else 1.4f)
        ) { isPlay ->
            when {
                // The pane fills its weighted area and centres the player inside the pink
                // backdrop.
                isPlay -> Box(
                            Modifier
                        .fillMaxSize()
                        .background(backgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    // Outside full screen the player fills the width and takes height width /
                    // 1.78, e.g. 640 dp wide gives about 360 dp, then is clipped to the animated
                    // rounded corners.
                    valvoroPlayer(
                                Modifier
                            .then(
                                if (state.liveIsFullScreen) Modifier.fillMaxSize()
                                else Modifier.fillMaxWidth().aspectRatio(1.78f)
                            )
                            .clip(RoundedCornerShape(cornerRadius))
                    )
                }

                else -> LiveProjectPoster(
                    state.liveProject?.thumbnails?.firstOrNull()?.url ?: "",
                    isCompact,
                    onClick = { eventHandler(TvProgramScreenEvent.PlayClicked) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.78f)
                )
            }
        }

        // The list pane slides in and out by half its own width while fading.
        AnimatedVisibility(
            visible = !state.liveIsFullScreen,
            modifier = Modifier
                .fillMaxHeight()
                .weight(if (isCompact) 1.2f else 1f),
            enter = slideInHorizontally(
                initialOffsetX = { w -> w / 2 }) + fadeIn(),
            exit = slideOutHorizontally(
                targetOffsetX = { w -> w / 2 }) + fadeOut()
        ) {
            // A tapped project is sent with its title, project id and track id.
            ProjectListView(
                list = state.projects,
                state = lazyListState,
                isCompact = isCompact
            ) {
                eventHandler(
                    TvProgramScreenEvent.ProjectClick(
                        it.title, it.projectId, it.trackId
                    )
                )
            }
        }
    }
}

/**
 * Stacks the player or poster, the day strip and the project list at full width. The topmost
 * player or poster carries the status bar padding here, and the strip's isPhone follows isCompact.
 */
@Composable
private fun ColumnScope.VerticalContent(
    state: TvProgramScreenState,
    isCompact: Boolean,
    lazyListState: LazyListState,
    valvoroPlayer: @Composable (Modifier) -> Unit,
    eventHandler: (TvProgramScreenEvent) -> Unit
) {
    // Same player/poster switch as the horizontal layout, but without the pink backdrop and
    // rounded clip.
    Crossfade(
        targetState = state.isPlayState
    ) { isPlay ->
        when {
            isPlay -> valvoroPlayer(
                Modifier.then(
                    if (state.liveIsFullScreen) Modifier.fillMaxSize()
                    else Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .aspectRatio(1.78f)
                )
            )

            else -> LiveProjectPoster(
                state.liveProject?.thumbnails?.firstOrNull()?.url ?: "",
                isCompact,
                onClick = { eventHandler(TvProgramScreenEvent.PlayClicked) },
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .aspectRatio(1.78f)
            )
        }
    }
    // Strip and list both slide by half their own height while fading.
    AnimatedVisibility(
        visible = !state.liveIsFullScreen,
        enter = slideInVertically(
            initialOffsetY = { h -> h / 2 }) + fadeIn(),
        exit = slideOutVertically(
            targetOffsetY = { h -> h / 2 }) + fadeOut()
    ) {
        TvProgramDaysView(
            days = state.days,
            isPhone = isCompact,
            lazyListState = rememberLazyListState()
        ) {
            eventHandler(TvProgramScreenEvent.ChangeDay(it))
        }
    }
    AnimatedVisibility(
        visible = !state.liveIsFullScreen,
        enter = slideInVertically(
            initialOffsetY = { h -> h / 2 }) + fadeIn(),
        exit = slideOutVertically(
            targetOffsetY = { h -> h / 2 }) + fadeOut()
    ) {
        // The same list state passed from the caller is used in both layouts, so the scroll
        // position survives a rotation between them.
        ProjectListView(
            list = state.projects,
            modifier = Modifier,
            state = lazyListState,
            isCompact = isCompact
        ) {
            eventHandler(
                TvProgramScreenEvent.ProjectClick(
                    it.title, it.projectId, it.trackId
                )
            )
        }
    }
}

/**
 * Shows projects in a LazyColumn with 8 dp side padding, 40 dp top and bottom padding and 8 dp
 * gaps, centred horizontally; isCompact becomes fillWidth so compact items stretch across the
 * list.
 */
@Composable
private fun ProjectListView(
    list: List<TvProgramProjectEntity>,
    modifier: Modifier = Modifier,
    state: LazyListState,
    isCompact: Boolean,
    onProjectClick: (TvProgramProjectEntity) -> Unit
) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = state,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each row hands its whole entity back, and callers pick the fields they need.
        items(list) { project ->
            ProjectItemView(
                data = project,
                fillWidth = isCompact,
                onClick = { onProjectClick(project) }
            )
        }
    }
}

/**
 * Draws the thumbnail cropped to fill the given box, with a translucent circular play button in
 * the centre: 50 dp with a 20 dp icon when compact, otherwise 64 dp with a 26 dp icon.
 */
@Composable
private fun LiveProjectPoster(
    imageUrl: String,
    isCompact: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AsyncImage(
            modifier = Modifier.fillMaxSize(),
            model = imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        // Background is drawn with the circle shape first, then clip bounds the ripple of
        // rippleClickable to the same circle, so touch feedback does not spill into square
        // corners.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(if (isCompact) 50.dp else 64.dp)
                .background(AppTheme.colors.pink100.copy(alpha = 0.5f), CircleShape)
                .clip(CircleShape)
                .rippleClickable(onClick),
            contentAlignment = Alignment.Center
        ) {
            // Icon width follows height at a 0.7 ratio, e.g. 20 dp high gives 14 dp wide.
            Image(
                painter = painterResource(R.drawable.ic_play),
                contentDescription = null,
                modifier = Modifier
                    .height(if (isCompact) 20.dp else 26.dp)
                    .aspectRatio(0.7f)
            )
        }
    }
}
