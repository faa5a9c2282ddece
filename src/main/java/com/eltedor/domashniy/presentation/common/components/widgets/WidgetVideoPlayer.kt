/*
 * Plays a muted video from a URL in Compose by hosting an inflated StyledPlayerView. An ExoPlayer
 * is remembered for each url and repeat mode. A disposable effect attaches a listener that
 * forwards first-frame and ended events. The AndroidView binds the view to the current player.
 */
package com.eltedor.domashniy.presentation.common.components.widgets

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.eltedor.domashniy.R

@Composable
fun WidgetVideoPlayer(
    url: String,
    repeatMode: Int,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    onFirstFrameRendered: () -> Unit = {},
    onEnded: () -> Unit = {}
) {
    val context = LocalContext.current
    // Wrapped so the listener, registered once per player, always calls the latest callbacks
    // passed in.
    val currentOnFirstFrameRendered by rememberUpdatedState(onFirstFrameRendered)
    val currentOnEnded by rememberUpdatedState(onEnded)

    // A new url or repeatMode builds a new player, which starts playing once prepared.
    val player = remember(url, repeatMode) {
        ExoPlayer.Builder(context).build().apply {
            this.repeatMode = repeatMode
            volume = 0f
            playWhenReady = true
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
    }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onRenderedFirstFrame() {
                currentOnFirstFrameRendered()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    currentOnEnded()
                }
            }
        }

        player.addListener(listener)

        // Runs when the player is replaced or the composable leaves composition, so each discarded
        // player is released.
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx)
                .inflate(R.layout.widget_texture_player_view, null) as StyledPlayerView
            view.alpha = if (visible) 1f else 0f
            view.player = player
            view
        },
        update = { view ->
            view.alpha = if (visible) 1f else 0f
            if (view.player != player) {
                view.player = player
            }
        },
        modifier = modifier
    )
}
