/*
 * Renders one story's background: a video player while the story is active and has a video URL,
 * and a cropped poster that fades out once the video shows its first frame. For image stories, an
 * effect waits for the poster to load, reports the first frame, then runs playImageStory to count
 * time, report progress and signal the end. The first-frame and poster flags are remembered per
 * mediaKey, so switching stories resets them.
 */
package com.eltedor.domashniy.presentation.screens.story.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil3.ImageLoader
import coil3.compose.AsyncImage

@Composable
fun StoryMediaBackground(
    isActive: Boolean,
    isVisible: Boolean,
    mediaKey: String,
    posterUrl: String,
    videoUrl: String,
    isMuted: Boolean,
    isPaused: Boolean,
    initialProgressMillis: Long,
    imageLoader: ImageLoader,
    cornerRadius: Dp,
    onProgressChanged: (positionMs: Long, durationMs: Long) -> Unit,
    onBufferingChanged: (Boolean) -> Unit,
    onFirstFrameRendered: () -> Unit,
    onVideoEnded: () -> Unit,
) {
    // Set either by the player's first-frame callback or by the image effect; once true for a
    // video story it hides the poster.
    var isFirstFrameRendered by remember(mediaKey) { mutableStateOf(false) }
    // Becomes true only in AsyncImage's onSuccess, so image stories start counting only after the
    // poster is actually on screen.
    var isPosterReady by remember(mediaKey, posterUrl) { mutableStateOf(false) }

    // Use rememberUpdatedState to keep current values in stable closures
    val currentOnFirstFrameRendered by rememberUpdatedState(onFirstFrameRendered)
    // Read through a lambda inside the running effect, so pausing or resuming takes hold without
    // restarting the effect.
    val currentIsPaused by rememberUpdatedState(isPaused)
    val currentOnProgressChanged by rememberUpdatedState(onProgressChanged)
    val currentOnVideoEnded by rememberUpdatedState(onVideoEnded)

    // For images, the first frame counts as rendered once the poster has loaded
    LaunchedEffect(isActive, mediaKey, videoUrl, isPosterReady) {
        // Video stories never enter here because their URL is not blank; the player reports their
        // progress and end instead. An image story whose poster fails to load never starts.
        if (isActive && videoUrl.isBlank() && isPosterReady) {
            isFirstFrameRendered = true
            currentOnFirstFrameRendered()

            // Image playback logic: manually count time and report progress back
            playImageStory(
                initialProgressMillis = initialProgressMillis,
                awaitFrameMillis = { withFrameMillis { it } },
                isPaused = { currentIsPaused },
                onProgressChanged = { pos, dur -> currentOnProgressChanged(pos, dur) },
                onEnded = { currentOnVideoEnded() }
            )
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Render the video player only if active and has a video URL
        if (isActive && videoUrl.isNotBlank()) {
            // Keyed on the story and the callback so the player gets the same lambda across
            // recompositions.
            val onFirstFrame = remember(mediaKey, onFirstFrameRendered) {
                {
                    // Flipping this makes the poster's visibility condition false, so the poster
                    // fades out over the now-rendering video.
                    isFirstFrameRendered = true
                    onFirstFrameRendered()
                }
            }

            StoryPlayerView(
                mediaKey = mediaKey,
                url = videoUrl,
                volumeEnabled = !isMuted,
                isPaused = isPaused,
                startPositionMs = initialProgressMillis,
                cornerRadius = cornerRadius,
                modifier = Modifier.fillMaxSize(),
                onFirstFrame = onFirstFrame,
                onBufferingChanged = onBufferingChanged,
                onEnded = onVideoEnded,
                onProgressChanged = onProgressChanged
            )
        }

        // Poster placeholder / Image
        AnimatedVisibility(
            visible = !isActive || videoUrl.isBlank() || !isFirstFrameRendered,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Stays visible for inactive stories and image stories, and for video stories until
            // the first frame; its load success drives the image effect above.
            AsyncImage(
                model = posterUrl,
                imageLoader = imageLoader,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                onSuccess = { isPosterReady = true },
                contentScale = ContentScale.Crop
            )
        }
    }
}
