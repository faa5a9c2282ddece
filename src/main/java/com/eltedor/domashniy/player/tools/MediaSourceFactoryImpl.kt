/*
 * Picks an ExoPlayer media source for each item by content type: DASH, HLS, or progressive for
 * anything else. The type comes from inferContentType. It first looks for a media_format marker in
 * the lowercased URI and only then falls back to ExoPlayer's inference from the URI. All three
 * sources share the upstream data source factory and the load-error policy given at construction.
 * Only DASH receives the DRM session manager provider.
 */
package com.eltedor.domashniy.player.tools

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import java.util.Locale

class MediaSourceFactoryImpl(
    private val upstreamFactory: DataSource.Factory,
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    private val drmSessionManagerProvider: DrmSessionManagerProvider
) : MediaSource.Factory {

    /**
     * Returns this without storing the argument, so the provider passed to the constructor stays
     * in use.
     */
    override fun setDrmSessionManagerProvider(
        drmSessionManagerProvider: DrmSessionManagerProvider
    ): MediaSource.Factory {
        return this
    }

    /**
     * Returns this without storing the argument, so the constructor's policy stays in use.
     */
    override fun setLoadErrorHandlingPolicy(
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy
    ): MediaSource.Factory {
        return this
    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_OTHER)
    }

    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        // The item must carry a local configuration, because the !! throws when it is null.
        val path = mediaItem.localConfiguration!!.uri.toString()

        return when (inferContentType(path)) {
            C.CONTENT_TYPE_DASH -> DashMediaSource.Factory(upstreamFactory)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setDrmSessionManagerProvider(drmSessionManagerProvider)
                .createMediaSource(mediaItem)

            // HLS gets no DRM provider here. It uses zero extractor flags and does not expose
            // CEA-608 captions that the playlist does not declare.
            C.CONTENT_TYPE_HLS -> HlsMediaSource.Factory(upstreamFactory)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setExtractorFactory(
                    DefaultHlsExtractorFactory(
                        /* hlsExtractorFlags = */ 0,
                        /* exposeCea608WhenMissingDeclarations = */ false
                    )
                )
                .createMediaSource(mediaItem)

            else -> ProgressiveMediaSource.Factory(upstreamFactory)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .createMediaSource(mediaItem)
        }
    }

    /**
     * Markers match anywhere in the string after lowercasing, with HLS checked first, so a URI
     * containing both markers resolves to HLS. For example, "?media_format=DASH" resolves to DASH.
     */
    fun inferContentType(playlistUri: String): Int {
        val formatPath = playlistUri.lowercase(Locale.ROOT)
        val format: Int? = when {
            formatPath.contains(MEDIA_FORMAT_HLS) -> C.CONTENT_TYPE_HLS
            formatPath.contains(MEDIA_FORMAT_DASH) -> C.CONTENT_TYPE_DASH
            else -> null
        }
        // Without a marker, ExoPlayer types the URI in its original case. Any result other than
        // DASH or HLS goes to the progressive branch of createMediaSource.
        return format ?: Util.inferContentType(Uri.parse(playlistUri))
    }

    companion object {
        private const val MEDIA_FORMAT_DASH = "media_format=dash"
        private const val MEDIA_FORMAT_HLS = "media_format=hls"
    }
}
