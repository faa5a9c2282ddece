/*
 * Plays one story video in Compose by hosting a media3 PlayerView inside an inflated FrameLayout
 * with rounded clipping. An ExoPlayer is built and prepared for each mediaKey and url pair.
 * Effects push the volume and pause flags into it. A listener and a per-frame loop report
 * buffering, end, first frame and progress through the callbacks. When the key or url changes, or
 * the composable leaves, the old player reports its last position and is released.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.eltedor.domashniy.R

@Composable
fun StoryPlayerView(
    mediaKey: String,
    url: String,
    volumeEnabled: Boolean,
    isPaused: Boolean,
    startPositionMs: Long,
    cornerRadius: Dp,
    modifier: Modifier = Modifier,
    onFirstFrame: () -> Unit = {},
    onBufferingChanged: (Boolean) -> Unit = {},
    onEnded: () -> Unit = {},
    onProgressChanged: (currentMs: Long, durationMs: Long) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }
    // Keyed only on mediaKey and url, so a changed startPositionMs, volumeEnabled or isPaused does
    // not rebuild the player; those values only seed it here, and the effects below keep volume
    // and play state current. It seeks only for a positive start position.
    val player = remember(mediaKey, url) {
        ExoPlayer.Builder(context).build().apply {
            repeatMode = Player.REPEAT_MODE_OFF
            volume = if (volumeEnabled) 1f else 0f
            playWhenReady = !isPaused
            setMediaItem(MediaItem.fromUri(url))
            if (startPositionMs > 0L) {
                seekTo(startPositionMs)
            }
            prepare()
        }
    }

    val isPlaying = remember(player) { mutableStateOf(false) }
    // These holders let the listener and the progress loop, which outlive recompositions, call the
    // latest lambdas rather than the ones captured when the player was created.
    val currentOnBufferingChanged = rememberUpdatedState(onBufferingChanged)
    val currentOnEnded = rememberUpdatedState(onEnded)
    val currentOnProgressChanged = rememberUpdatedState(onProgressChanged)

    LaunchedEffect(player, volumeEnabled) { player.volume = if (volumeEnabled) 1f else 0f }
    LaunchedEffect(player, isPaused) { player.playWhenReady = !isPaused }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                currentOnBufferingChanged.value(playbackState == Player.STATE_BUFFERING)
                if (playbackState == Player.STATE_ENDED) currentOnEnded.value()
                // Duration is reported as 0 until the player knows a positive duration.
                val duration = player.duration.takeIf { it > 0L } ?: 0L
                currentOnProgressChanged.value(player.currentPosition.coerceAtLeast(0L), duration)
            }

            override fun onRenderedFirstFrame() {
                onFirstFrame()
            }
        }
        player.addListener(listener)
        // Reports the buffering state once at attach time, since the listener only fires on later
        // changes.
        currentOnBufferingChanged.value(player.playbackState == Player.STATE_BUFFERING)
        onDispose {
            // Reports the final position and duration before the listener is removed and the
            // player released, then clears the buffering flag for the caller.
            currentOnProgressChanged.value(
                player.currentPosition.coerceAtLeast(0L),
                player.duration.takeIf { it > 0L } ?: 0L
            )
            player.removeListener(listener)
            player.release()
            currentOnBufferingChanged.value(false)
        }
    }

    // Restarts whenever isPlaying flips; while playing, the loop reports progress once per frame
    // and stops when playback pauses or ends.
    LaunchedEffect(player, isPlaying.value) {
        while (isPlaying.value) {
            withFrameMillis {
                val duration = player.duration.takeIf { it > 0L } ?: 0L
                currentOnProgressChanged.value(player.currentPosition.coerceAtLeast(0L), duration)
            }
        }
    }

    AndroidView(
        factory = { ctx ->
            val root = LayoutInflater.from(ctx)
                .inflate(R.layout.story_texture_player_view, null) as FrameLayout
            root.updateRoundedClip(cornerRadiusPx)
            root.findViewById<PlayerView>(R.id.story_player_view).player = player
            root
        },
        update = { root ->
            root.updateRoundedClip(cornerRadiusPx)
            val playerView = root.findViewById<PlayerView>(R.id.story_player_view)
            if (playerView.player !== player) playerView.player = player
        },
        modifier = modifier
    )
}

private fun FrameLayout.updateRoundedClip(cornerRadiusPx: Float) {
    val existing = outlineProvider as? RoundedOutlineProvider
    // Compared before any update so a changed radius still triggers an outline invalidation
    val radiusUnchanged = existing?.cornerRadius == cornerRadiusPx
    if (existing == null) {
        outlineProvider = RoundedOutlineProvider(cornerRadiusPx)
    } else if (!radiusUnchanged) {
        existing.cornerRadius = cornerRadiusPx
    }
    // Changing the radius from 12 to 0 sets a new radius and turns clipping off, so the outline is
    // invalidated; keeping 12 with clipping already on returns early.
    val clip = cornerRadiusPx > 0f
    val clipChanged = clipToOutline != clip
    clipToOutline = clip
    if (radiusUnchanged && !clipChanged) return
    invalidateOutline()
}
