/*
 * Fills in a missing duration from the HLS media playlist each time the timeline refreshes,
 * running through the base class's job handling.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

internal class HlsSourceProcessor(
    private val onDurationUpdate: (Long) -> Unit,
    private val duration: () -> Long?
) : BaseSourceProcessor() {

    private var currentLiveSegment: HlsMediaPlaylist.Segment? = null

    override fun onVideoSourceInfoRefreshed(source: MediaSource, timeline: Timeline) {
        val window = timeline.getWindow(timeline.windowCount - 1, Timeline.Window(), 0L).manifest
        // Requires the last window's manifest to be an HlsManifest, because the unchecked cast
        // throws otherwise.
        processArchive(window as HlsManifest)
    }

    override fun release() {
        super.release()
        currentLiveSegment = null
    }

    private fun processArchive(hlsManifest: HlsManifest) {
        val savedDuration = duration()
        // Reports only when no duration is saved (null or -1), so a saved value is never replaced.
        if (savedDuration == null || savedDuration == -1L) {
            // durationUs is in microseconds, and dividing by 1_000_000 gives whole seconds, for
            // example 3_605_200_000 becomes 3605.
            val duration = hlsManifest.mediaPlaylist.durationUs / 1_000_000
            onDurationUpdate(duration)
        }
    }
}
