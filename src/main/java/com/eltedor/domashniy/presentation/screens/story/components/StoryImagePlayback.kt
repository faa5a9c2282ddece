/*
 * Plays a fixed-length image story by adding up the frame time between successive frames into a
 * progress value. It reports that value through onProgressChanged on each frame and calls onEnded
 * once progress reaches the duration.
 */
package com.eltedor.domashniy.presentation.screens.story.components

const val IMAGE_STORY_DURATION_MILLIS = 5_000L

suspend fun playImageStory(
    durationMillis: Long = IMAGE_STORY_DURATION_MILLIS,
    initialProgressMillis: Long = 0L,
    awaitFrameMillis: suspend () -> Long,
    isPaused: () -> Boolean = { false },
    onProgressChanged: (currentProgressMillis: Long, maxProgressMillis: Long) -> Unit,
    onEnded: () -> Unit,
) {
    require(durationMillis > 0L)

    // Starting progress is clamped to the duration, so a resume value of 7000 with the 5000
    // default reports 5000 and ends at once.
    var progressMillis = initialProgressMillis.coerceIn(0L, durationMillis)
    onProgressChanged(progressMillis, durationMillis)
    if (progressMillis == durationMillis) {
        onEnded()
        return
    }

    var previousFrameMillis = awaitFrameMillis()
    while (true) {
        if (progressMillis >= durationMillis) {
            onEnded()
            return
        }
        val frameMillis = awaitFrameMillis()
        if (!isPaused()) {
            // Paused frames add nothing but still update previousFrameMillis, so time spent paused
            // is never counted after resuming, and a backwards clock step counts as zero.
            progressMillis = (
                progressMillis + (frameMillis - previousFrameMillis).coerceAtLeast(0L)
                ).coerceAtMost(durationMillis)
        }
        onProgressChanged(progressMillis, durationMillis)
        if (progressMillis == durationMillis) {
            onEnded()
            return
        }
        previousFrameMillis = frameMillis
    }
}
