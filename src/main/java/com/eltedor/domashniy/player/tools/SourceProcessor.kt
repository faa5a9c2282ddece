/*
 * Extends ExoPlayer's source caller with a hook for refreshed timelines and a release call.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource

interface SourceProcessor : MediaSource.MediaSourceCaller {

    fun onVideoSourceInfoRefreshed(
        source: MediaSource,
        timeline: Timeline,
    )

    fun release()
}
