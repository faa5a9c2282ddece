/*
 * Checks how MediaSourceFactoryImpl picks an ExoPlayer media source type from a URL. A
 * media_format query marker, matched regardless of case, wins over the path extension, and when
 * several markers appear, hls wins. Without a marker, .m3u8 gives HLS, .mpd gives DASH and
 * anything else a progressive source. The factory gets the default data source, the default
 * load-error policy and a DRM provider that returns DRM_UNSUPPORTED.
 */
package com.eltedor.domashniy.player.tools

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MediaSourceFactoryImplTest {

    private val factory = MediaSourceFactoryImpl(
        DefaultDataSource.Factory(RuntimeEnvironment.getApplication()),
        DefaultLoadErrorHandlingPolicy(),
    ) { DrmSessionManager.DRM_UNSUPPORTED }

    /**
     * Builds a source for a plain MediaItem from the URL; the test checks only the resulting
     * source class.
     */
    private fun sourceFor(url: String) = factory.createMediaSource(MediaItem.fromUri(url))

    @Test
    fun `the media_format marker picks the source before the extension, hls first, in any case`() {
        assertTrue(sourceFor("https://media.tv.example/vod/1/stream?media_format=hls") is HlsMediaSource)
        // The path ends in .m3u8, but the upper-case DASH marker still decides.
        assertTrue(sourceFor("https://media.tv.example/vod/1/index.m3u8?MEDIA_FORMAT=DASH") is DashMediaSource)
        // Both markers are present and the path ends in .mpd, yet HLS is returned.
        assertEquals(C.CONTENT_TYPE_HLS, factory.inferContentType("https://x.example/a.mpd?media_format=dash&media_format=hls"))
    }

    @Test
    fun `without a marker the extension decides, and anything else plays as a progressive file`() {
        assertTrue(sourceFor("https://media.tv.example/vod/1/index.m3u8") is HlsMediaSource)
        assertTrue(sourceFor("https://media.tv.example/vod/1/manifest.mpd") is DashMediaSource)
        // An .mp4 path matches neither manifest extension and falls through to the progressive
        // source.
        assertTrue(sourceFor("https://media.tv.example/vod/1/video.mp4") is ProgressiveMediaSource)
    }
}
