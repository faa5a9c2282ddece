/*
 * Fills in a missing duration from the DASH manifest each time the timeline refreshes, using the
 * base class's job handling.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifest

internal class DashSourceProcessor(
    private val onDurationUpdate: (Long) -> Unit,
    private val duration: () -> Long?
) : BaseSourceProcessor() {

    override fun onVideoSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
        // Reads the manifest of the last window, and ignores manifests that are not DASH.
        val window = timeline.getWindow(timeline.windowCount - 1, Timeline.Window(), 0L).manifest
        if (window is DashManifest) {
            val savedDuration = duration()
            // Reports only when no duration is saved (null or -1) and the manifest gives a known
            // duration, so a saved value is never replaced.
            if ((savedDuration == null || savedDuration == -1L) && window.durationMs != C.TIME_UNSET) {
                // The manifest duration is in milliseconds and becomes whole seconds, for example
                // 125_400 becomes 125.
                val duration = window.durationMs / 1_000
                onDurationUpdate(duration)
            }
        }
    }
}
