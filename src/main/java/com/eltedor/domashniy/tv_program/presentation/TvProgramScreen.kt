/*
 * Builds the live TV screen. An entry for AppRoute.Tv passes navigation callbacks and a Koin view
 * model to TvProgramScreen, which renders TvProgramScreenContent with the player fragment embedded
 * in it. Player callbacks and button clicks become TvProgramScreenEvent values sent to the view
 * model. The view model's state flow drives the UI, and its action flow is collected here to
 * navigate, resume playback or scroll the list. The player API and fragment arrive later through
 * onPlayerReady and onFragmentReady and are kept in remembered refs, so any handler that reads
 * them does nothing while they are null. The quality and feedback dialogs are opened by calling
 * methods on the fragment's internal view model through reflection.
 */
package com.eltedor.domashniy.tv_program.presentation

import android.util.Log
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.compose.rememberFragmentState
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

import com.eltedor.domashniy.domashniy_compose.extensions.modifyIf
import com.eltedor.domashniy.domashniy_compose.utils.isLandscape
import com.eltedor.domashniy.navigation.AppRoute
import com.eltedor.domashniy.navigation.NavigationState
import com.eltedor.domashniy.tv_program.presentation.components.valvoro.DomashiniyValvoroTvPLayerListener
import com.eltedor.domashniy.tv_program.presentation.components.valvoro.ValvoroPlaybackState
import com.eltedor.domashniy.tv_program.presentation.components.valvoro.ValvoroTvFragment
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenAction
import com.eltedor.domashniy.tv_program.presentation.models.TvProgramScreenEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withTimeoutOrNull

import org.koin.compose.viewmodel.koinViewModel

import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragment
import ru.welsavia.channelone.tv1player.player.ValvoroTvPlayerApi
import ru.welsavia.channelone.tv1player.ui.VideoPlayer

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Registers the composable for AppRoute.Tv. Both navigation callbacks push AppRoute.Project; the
 * track variant also sets trackId.
 */
fun EntryProviderScope<NavKey>.tvProgramEntry(
    isPhone: Boolean,
    navigationState: NavigationState
) {
    entry<AppRoute.Tv> {
        TvProgramScreen(
            isPhone = isPhone,
            navigateToProject = { projectId ->
                navigationState.navigateTo(AppRoute.Project(projectId))
            },
            navigateToTrack = { projectId, trackId ->
                navigationState.navigateTo(AppRoute.Project(projectId = projectId, trackId = trackId))
            },
            viewModel = koinViewModel()
        )
    }
}

@Composable
internal fun TvProgramScreen(
    isPhone: Boolean,
    navigateToProject: (String) -> Unit,
    navigateToTrack: (projectId: String, trackId: String) -> Unit,
    viewModel: TvProgramScreenViewModel,
) {
    val listState = rememberLazyListState()
    val isLandscape = isLandscape()
    val fragmentState = rememberFragmentState()
    val context = LocalContext.current
    // These refs are remembered so the player objects survive recomposition. Subtitles and the
    // current program are tracked locally in playbackState, apart from the view model's state.
    val playerApiRef = remember { mutableStateOf<ValvoroTvPlayerApi?>(null) }
    val playerFragmentRef = remember { mutableStateOf<ValvoroTVPlayerFragment?>(null) }
    val playbackState = remember { mutableStateOf(ValvoroPlaybackState()) }

    val uiState by viewModel.viewStates().collectAsStateWithLifecycle()

    // Restarts whenever a new API is stored or the advert flag changes. It polls the player every
    // 100 ms for up to 10 seconds, waiting for STARTED.
    LaunchedEffect(playerApiRef.value, uiState.isAdvertPlay) {
        val api = playerApiRef.value ?: return@LaunchedEffect
        // withTimeoutOrNull yields null on timeout, which becomes false. For example, if STARTED
        // is reached after 350 ms, the loop exits on the fourth check, at about 400 ms, and
        // returns true.
        val playing = withTimeoutOrNull(10.seconds) {
            while (api.state != VideoPlayer.State.STARTED) delay(100.milliseconds)
            true
        } ?: false

        if (!playing) return@LaunchedEffect
        // Once playback is confirmed, the advert flag is cleared and the sound follows the
        // current volume setting.
        viewModel.obtainEvent(TvProgramScreenEvent.OnAdvertValvoro(false))
        api.setVolumeEnabled(uiState.volumeEnabled)
    }

    // Does nothing until onPlayerReady has stored the API. The effect above reapplies volumeEnabled
    // once playback starts.
    LaunchedEffect(uiState.volumeEnabled) {
        playerApiRef.value?.setVolumeEnabled(uiState.volumeEnabled)
    }

    // collectLatest cancels the handling of the previous action when a new one arrives, so a
    // running scroll animation is dropped in favour of the next action.
    LaunchedEffect(context) {
        viewModel.viewActions().collectLatest { action ->
            when (action) {
                is TvProgramScreenAction.NavigateToProject -> navigateToProject(action.projectId)
                is TvProgramScreenAction.NavigateToTrack -> navigateToTrack(action.projectId, action.trackId)
                // Does nothing if the player has not reported ready yet.
                TvProgramScreenAction.PlayLive -> playerApiRef.value?.resume()
                is TvProgramScreenAction.ScrollToLiveProject -> {
                    listState.animateScrollToItem(action.index)
                }
            }
        }
    }

    // Created once per composition lifetime, so the player keeps receiving the same listener
    // instance.
    val playerListener = remember {
        object : DomashiniyValvoroTvPLayerListener {
            override fun onPlayClick() {
                viewModel.obtainEvent(TvProgramScreenEvent.PlayLive)
            }

            override fun onPauseClick() {
                viewModel.obtainEvent(TvProgramScreenEvent.PauseLive)
            }

            /**
             * Stop is reported to the view model the same way as pause.
             */
            override fun onStopClick() {
                viewModel.obtainEvent(TvProgramScreenEvent.PauseLive)
            }

            override fun onAdvertPlay(isPlay: Boolean) {
                viewModel.obtainEvent(TvProgramScreenEvent.OnAdvertValvoro(isPlay))
            }

            override fun onMute(enabled: Boolean) {}
        }
    }

    // autoPlay is treated as the current play state: when it is true, the click pauses; otherwise
    // it resumes. The view model is told in either case, even when the API is still null.
    val onPlayerToggle = {
        val api = playerApiRef.value
        if (uiState.autoPlay) {
            api?.pause()
            viewModel.obtainEvent(TvProgramScreenEvent.PauseLive)
        } else {
            api?.resume()
            viewModel.obtainEvent(TvProgramScreenEvent.PlayLive)
        }
    }

    val onQuality = {
        val fragment = playerFragmentRef.value
        val opened = fragment?.let { showQualityControl(it) } ?: false
        if (!opened) {
            Log.d("TvProgramScreen", "Valvoro quality dialog is unavailable")
        }
    }

    val onSubtitleSelect: (Subtitle?) -> Unit = { subtitle ->
        val api = playerApiRef.value
        val applied = api?.let { applySubtitleSelection(it, subtitle) } ?: false
        if (applied) {
            // The selection is recorded only after the player accepts it, so the UI never shows a
            // subtitle the player did not apply.
            playbackState.value = playbackState.value.copy(selectedSubtitle = subtitle)
        } else {
            Log.d("TvProgramScreen", "Valvoro subtitles apply failed: $subtitle")
        }
    }

    val onFeedback = {
        val fragment = playerFragmentRef.value
        val opened = fragment?.let { showFeedbackDialog(it) } ?: false
        if (!opened) {
            Log.d("TvProgramScreen", "Valvoro feedback dialog is unavailable")
        }
    }

    TvProgramScreenContent(
        state = uiState,
        isCompact = isPhone,
        isHorizontal = isLandscape,
        valvoroTv = {
            ValvoroTvFragment(
                modifier = Modifier
                    .fillMaxSize()
                    .modifyIf(
                        uiState.liveIsFullScreen && isPhone.not()
                    ) {
                        // Padding for the system bars is used only for fullscreen on non-phone
                        // layouts.
                        Modifier.systemBarsPadding()
                    },
                autoPlay = uiState.autoPlay,
                fragmentState = fragmentState,
                onPlayerReady = { api ->
                    playerApiRef.value = api
                    if (uiState.autoPlay) {
                        viewModel.obtainEvent(TvProgramScreenEvent.PlayLive)
                    }
                },
                onSubtitlesReady = { subtitleList ->
                    playbackState.value = playbackState.value.copy(
                        availableSubtitles = subtitleList
                    )
                },
                onCurrentProgramChanged = { program ->
                    playbackState.value = playbackState.value.copy(currentProgram = program)
                },
                onProgramsReady = { programs ->
                    val current = programs.firstOrNull()
                    if (playbackState.value.currentProgram == null && current != null) {
                        playbackState.value = playbackState.value.copy(currentProgram = current)
                    }
                },
                onFragmentReady = { fragment ->
                    playerFragmentRef.value = fragment
                },
                listener = playerListener
            )
        },
        playbackState = playbackState.value,
        lazyListState = listState,
        onPlayPauseClick = onPlayerToggle,
        onQualityClick = onQuality,
        onSubtitleApply = onSubtitleSelect,
        onReportErrorClick = onFeedback,
        eventHandler = viewModel::obtainEvent
    )
}

private fun showFeedbackDialog(fragment: ValvoroTVPlayerFragment): Boolean {
    // runCatching turns any lookup or invocation failure, including exceptions thrown by the
    // invoked method, into a false result. The method's return value is ignored.
    val result = runCatching {
        val viewModel = getInternalViewModel(fragment)
        // getMethod finds only public methods, including inherited ones, on the internal view
        // model's runtime class.
        val method = viewModel.javaClass.getMethod("showFeedbackDialog")
        method.invoke(viewModel)
    }
    return result.isSuccess
}

private fun showQualityControl(fragment: ValvoroTVPlayerFragment): Boolean {
    val result = runCatching {
        val viewModel = getInternalViewModel(fragment)
        val method = viewModel.javaClass.getMethod("showQualityControl")
        method.invoke(viewModel)
    }
    return result.isSuccess
}

private fun applySubtitleSelection(api: ValvoroTvPlayerApi, subtitle: Subtitle?): Boolean {
    // A null subtitle means subtitles are switched off. The player call's Boolean is passed back
    // as the success flag.
    return if (subtitle == null) {
        api.disableSubtitles()
    } else {
        api.enableSubtitles(subtitle)
    }
}

private fun getInternalViewModel(fragment: ValvoroTVPlayerFragment): Any {
    // getDeclaredMethod searches only the fragment's own runtime class, including private members.
    // setAccessible lifts the access check, and any exception here propagates to the caller's
    // runCatching.
    val method = fragment.javaClass.getDeclaredMethod("getViewModel")
    method.isAccessible = true
    return method.invoke(fragment)
}
