/*
 * Shows one project's player: a SurfaceView fed by the view model's ExoPlayer, the player overlay
 * on top, and the host's toolbar and loader from settings when the overlay state asks for them.
 * The view model is keyed by project and track and receives params and settings. Its viewState
 * drives every layer, and overlay and toolbar events go back through onEvent.
 */
package com.ctc.media.sdk.projects.feature

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ctc.media.sdk.projects.ProjectViewModel
import com.ctc.media.sdk.projects.ui.ProjectContract.ProjectEvent
import com.ctc.media.sdk.projects.ui.overlay.ProjectPlayerOverlay
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * The project screen of one project: the video, the overlay and the host's toolbar and loader.
 */
class ProjectFeature internal constructor(
    private val di: DI,
    private val params: ProjectFeatureParams,
    private val settings: ProjectFeatureSetting,
) {
    @Composable
    fun content() {
        // The key holds both ids, so reopening the same project and track in one
        // ViewModelStoreOwner reuses the existing view model, while another pair gets a new one.
        // The factory lambda runs only when no view model exists for the key.
        val viewModel = viewModel(key = "project_${params.projectId}_${params.trackId}") {
            di.direct.factory<ProjectViewModel.ViewModelParams, ProjectViewModel>()(
                ProjectViewModel.ViewModelParams(params, settings)
            )
        }
        val state by viewModel.viewState.collectAsStateWithLifecycle()
        // Provides this feature's settings so the overlay composables read them instead of the
        // default ProjectFeatureSetting().
        CompositionLocalProvider(LocalProjectSettings provides settings) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                // The factory runs when the view is created and attaches that new surface to the
                // player.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context -> SurfaceView(context).also { viewModel.player.exoPlayer.setVideoSurfaceView(it) } },
                )
                ProjectPlayerOverlay(state = state.overlay, onEvent = viewModel::onEvent)
                if (state.overlay.isVisible) {
                    Row(modifier = Modifier.statusBarsPadding().padding(settings.safeArea)) {
                        settings.toolBar(this, state.overlay.projectTitle, state.overlay.episodeInfo) {
                            viewModel.onEvent(ProjectEvent.GoBack)
                        }
                    }
                }
                // Drawn last, so the loader sits above the video, the overlay and the toolbar.
                if (state.overlay.isLoading) settings.loader(this)
            }
        }
    }
}
