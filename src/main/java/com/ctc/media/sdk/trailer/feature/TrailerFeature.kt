/*
 * Builds the trailer screen from host settings and parameters. TrailerFeatureSettings holds
 * composable slots, text styles and a navigation delegate, each with a default, changed through
 * its setters. content() creates a player from DI and asks the player config repository for the
 * track's playback URL. It plays that URL on a SurfaceView and lays the toolbar, title,
 * description, any error text and the loader over it.
 */
package com.ctc.media.sdk.trailer.feature

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.ctc.media.sdk.player.PlayerFactory
import com.ctc.media.sdk.player.provider.repositories.PlayerConfigRepository
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * How the trailer screen looks and where it goes back to; every part has a default.
 */
class TrailerFeatureSettings {
    internal var loader: @Composable BoxScope.() -> Unit = {}
    /**
     * The slot receives the project title and the back action.
     */
    internal var toolBar: @Composable RowScope.(String, () -> Unit) -> Unit = { _, _ -> }
    internal var descriptionTextStyle: @Composable () -> TextStyle = { TextStyle.Default }
    internal var titleTextStyle: @Composable () -> TextStyle = { TextStyle.Default }
    internal var errorTextStyle: @Composable () -> TextStyle = { TextStyle.Default }
    internal var navigationDelegate: TrailerNavigation = object : TrailerNavigation {}

    fun setLoader(loader: @Composable BoxScope.() -> Unit) {
        this.loader = loader
    }

    fun setToolBar(toolBar: @Composable RowScope.(String, () -> Unit) -> Unit) {
        this.toolBar = toolBar
    }

    fun setDescriptionTextStyle(style: @Composable () -> TextStyle) {
        descriptionTextStyle = style
    }

    fun setTitleTextStyle(style: @Composable () -> TextStyle) {
        titleTextStyle = style
    }

    fun setErrorTextStyle(style: @Composable () -> TextStyle) {
        errorTextStyle = style
    }

    fun setNavigationDelegate(delegate: TrailerNavigation) {
        navigationDelegate = delegate
    }
}

/**
 * The trailer screen: plays the trailer track with the project's title and description.
 */
class TrailerFeature internal constructor(
    private val di: DI,
    private val params: TrailerFeatureParams,
    private val settings: TrailerFeatureSettings,
) {
    @Composable
    fun content() {
        // Created once for this composition; the DisposableEffect releases it when content()
        // leaves the composition.
        val player = remember { di.direct.instance<PlayerFactory>().create() }
        var isLoading by remember { mutableStateOf(true) }
        var error by remember { mutableStateOf<Throwable?>(null) }
        DisposableEffect(player) { onDispose { player.release() } }
        // Keyed on the track id, so a new id loads its config again. Loading ends whether the
        // request succeeds or fails.
        LaunchedEffect(params.trackDetails.trackId) {
            // runCatching turns a failed config request into the error shown on screen rather than
            // letting it escape the effect.
            runCatching { di.direct.instance<PlayerConfigRepository>().getPlayerConfig(params.trackDetails.trackId) }
                .onSuccess { player.play(it.playbackUrl) }
                .onFailure { error = it }
            isLoading = false
        }
        val onBack = { settings.navigationDelegate.onBackFromTrailer() }
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // The surface is handed to the player once, when the view is created.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context -> SurfaceView(context).also { player.exoPlayer.setVideoSurfaceView(it) } },
            )
            // Status bar padding keeps the toolbar below the system status bar.
            Column(modifier = Modifier.statusBarsPadding().padding(16.dp)) {
                Row { settings.toolBar(this, params.projectTitle, onBack) }
            }
            Column(modifier = Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                Text(text = params.projectTitle, style = settings.titleTextStyle())
                Text(text = params.projectDescription, style = settings.descriptionTextStyle())
            }
            // Shown centered on white; a null message gives an empty text.
            error?.let {
                Text(
                    text = it.message.orEmpty(),
                    style = settings.errorTextStyle(),
                    modifier = Modifier.align(Alignment.Center).background(Color.White).padding(16.dp),
                )
            }
            // Drawn last, so the loader covers all other content until the first load finishes.
            if (isLoading) settings.loader(this)
        }
    }
}
