/*
 * Pre-caches a video into the shared VideoCache before playback, choosing the path from the URL.
 * HLS (.m3u8) and DASH (.mpd) go through a DownloadHelper that reads the manifest, picks one video
 * track by the requested quality and builds a segment downloader limited to that track. Any other
 * URL is written whole by a CacheWriter. Each request calls dispose first, so the mutable fields
 * only hold the work of the latest request. Adaptive downloads run on an IO coroutine scope, while
 * the progressive path runs on the caller's thread.
 */
package ru.valvoro.ctc_android_adsdk.cache

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.StreamKey
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.dash.offline.DashDownloader
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.Downloader
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.valvoro.ctc_android_adsdk.R
import tv.valvoro.ads.entries.CreativeQuality

class VideoPreLoadingService(var context: Context) {

    /**
     * These fields hold whatever the latest preCacheVideo call started, so dispose can cancel or
     * release it; each new request replaces them.
     */
    private var downloadHelper: DownloadHelper? = null
    private var currentDownloader: Downloader? = null
    private var cacheWriter: CacheWriter? = null
    private var downloadJob: Job? = null
    /**
     * With a SupervisorJob, a failed download coroutine does not cancel the scope, so later
     * requests can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val defaultDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)))
        .setAllowCrossProtocolRedirects(true)

    /**
     * Reads are served from the cache first and fall back to HTTP, and fetched data is written
     * into the cache; both manifest preparation and segment downloads use this factory.
     */
    var cacheDataSourceFactory: CacheDataSource.Factory =
        CacheDataSource.Factory().setCache(VideoCache.getCache(context))
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)

    /**
     * The format is picked by a case-insensitive substring match anywhere in the URL, so
     * "a.M3U8?x=1" counts as HLS; if a URL contains both extensions, .m3u8 is checked first and
     * wins.
     */
    fun preCacheVideo(videoUrl: String, creativeQuality: CreativeQuality? = CreativeQuality()) {
        val videoUri = Uri.parse(videoUrl)

        // Stops any earlier download before the new one takes over the shared fields.
        dispose()

        when {
            videoUrl.contains(".m3u8", ignoreCase = true) -> {
                startAdaptiveDownload(videoUri, creativeQuality, true)
            }

            videoUrl.contains(".mpd", ignoreCase = true) -> {
                startAdaptiveDownload(videoUri, creativeQuality, false)
            }

            else -> {
                preCacheProgressive(videoUri)
            }
        }
    }

    private fun startAdaptiveDownload(
        uri: Uri,
        creativeQuality: CreativeQuality?,
        isHls: Boolean
    ) {
        val mediaItem = MediaItem.fromUri(uri)
        val helper = DownloadHelper.Factory()
            .setRenderersFactory(DefaultRenderersFactory(context))
            .setDataSourceFactory(cacheDataSourceFactory)
            .create(mediaItem)
        downloadHelper = helper
        // prepare is asynchronous, and the result arrives in the callback below.
        helper.prepare(
            object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper, isManifest: Boolean) {
                    // If dispose or another preCacheVideo call ran before preparation finished,
                    // the field no longer points at this helper, so the stale result is dropped.
                    if (downloadHelper !== helper) return
                    val finalMediaItem = selectBestTrack(helper, creativeQuality, mediaItem)

                    currentDownloader =
                        if (isHls) {
                            HlsDownloader.Factory(cacheDataSourceFactory).create(finalMediaItem)
                        } else {
                            DashDownloader.Factory(cacheDataSourceFactory).create(finalMediaItem)
                        }

                    // startDownload reads currentDownloader from the field, so the field must be
                    // set first.
                    startDownload()
                }

                // A preparation failure is only logged, so no downloader is created for this
                // request.
                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    SentryLogcatAdapter.e("VideoPreLoadingService", "Prepare error", e)
                }
            }
        )
    }

    private fun selectBestTrack(
        helper: DownloadHelper,
        quality: CreativeQuality?,
        originalMediaItem: MediaItem
    ): MediaItem {
        // Only period 0 is examined, so just the first period's tracks are considered.
        val trackGroups = helper.getTrackGroups(0)
        val qualityParams = quality ?: CreativeQuality()

        val videoTracks =
            (0 until trackGroups.length).flatMap { groupIdx ->
                val group = trackGroups[groupIdx]
                (0 until group.length).mapNotNull { trackIdx ->
                    val format = group.getFormat(trackIdx)
                    // Keeps only video formats, each paired with its group and track index so the
                    // choice can be mapped back to an override.
                    if (format.sampleMimeType?.startsWith("video/") == true) {
                        Triple(groupIdx, trackIdx, format)
                    } else {
                        null
                    }
                }
            }

        if (videoTracks.isEmpty()) {
            SentryLogcatAdapter.w("VideoPreLoadingService", "No video tracks found in manifest")
            return originalMediaItem
        }

        // Bitrate takes priority over resolution. The resolution branch needs both width and
        // height to be set. Otherwise the widest track is chosen.
        val bestFormat =
            when {
                qualityParams.bitrate != null -> {
                    selectByBitrate(videoTracks, qualityParams.bitrate!!)
                }
                qualityParams.height != null && qualityParams.width != null -> {
                    selectByResolution(videoTracks, qualityParams.width!!, qualityParams.height!!)
                }
                else -> {
                    videoTracks.maxByOrNull { it.third.width }
                }
            } ?: videoTracks.first()

        val (sourceGroupIdx, sourceTrackIdx, format) = bestFormat
        Log.i(
            "VideoPreLoadingService",
            "Selected: ${format.width}x${format.height} @ ${format.bitrate} bps"
        )

        // The stream keys limit the download to the chosen group and track.
        helper.replaceTrackSelections(
            0,
            TrackSelectionParameters.getDefaults(context)
                .buildUpon()
                .addOverride(TrackSelectionOverride(trackGroups[sourceGroupIdx], sourceTrackIdx))
                .build()
        )
        // Once the override is set, the helper's download request carries stream keys for only the
        // chosen track, and those keys limit the downloader.
        return originalMediaItem
            .buildUpon()
            .setStreamKeys(helper.getDownloadRequest(null).streamKeys)
            .build()
    }

    /**
     * Picks the lowest bitrate at or above the target. For example, with bitrates 3000, 1500 and
     * 800 and a target of 2000, the first track below the target is 1500 at index 1, so index 0
     * (3000) is returned. A target of 1500 returns 1500.
     */
    private fun selectByBitrate(
        tracks: List<Triple<Int, Int, Format>>,
        targetBitrate: Int
    ): Triple<Int, Int, Format>? =
        tracks.sortedByDescending { it.third.bitrate }
            .let { sorted ->
                when (val index = sorted.indexOfFirst { it.third.bitrate < targetBitrate }) {
                    -1 -> sorted.lastOrNull() // No track below the target, pick lowest
                    0 -> sorted.firstOrNull() // All lower quality, pick best
                    else -> sorted.getOrNull(index - 1) ?: sorted.firstOrNull()
                }
            }

    /**
     * Picks the narrowest track at or above the target width. For example, with widths 1920, 1280
     * and 640 and a target of 1000, the result is 1280. Unlike the bitrate path, a target below
     * every width (say 500) returns the widest track (1920).
     */
    private fun selectByResolution(
        tracks: List<Triple<Int, Int, Format>>,
        targetWidth: Int,
        targetHeight: Int
    ): Triple<Int, Int, Format>? =
        tracks.sortedByDescending { it.third.width }
            .let { sorted ->
                when (val index = sorted.indexOfFirst { it.third.width < targetWidth }) {
                    -1 -> sorted.firstOrNull()
                    0 -> sorted.firstOrNull()
                    else -> sorted.getOrNull(index - 1) ?: sorted.firstOrNull()
                }
            }

    private fun startDownload() {
        downloadJob =
            scope.launch {
                try {
                    // download blocks this IO thread until every selected segment is cached or the
                    // downloader is cancelled.
                    currentDownloader?.download { contentLength, bytesDownloaded, percentDownloaded ->
                        Log.i("VideoPreLoadingService", "Progress: $percentDownloaded%")
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("VideoPreLoadingService", "Download error", e)
                }
            }
    }

    /**
     * The DataSpec has no length bound, so the whole resource is cached.
     */
    private fun preCacheProgressive(uri: Uri) {
        val dataSpec = DataSpec(uri)
        cacheWriter =
            CacheWriter(
                cacheDataSourceFactory.createDataSource(),
                dataSpec,
                null,
                { requestLength, bytesCached, _ ->
                    Log.i("VideoPreLoadingService", "Download: ${bytesCached * 100.0 / requestLength}")
                }
            )
        // cache() runs synchronously on the calling thread, so preCacheVideo does not return until
        // caching finishes or fails; its IOException reaches the caller.
        cacheWriter?.cache()
    }

    /**
     * dispose can be called more than once, because every field is null-checked. Clearing
     * downloadHelper also makes any pending onPrepared callback return early.
     */
    fun dispose() {
        downloadJob?.cancel()
        currentDownloader?.cancel()
        currentDownloader = null

        cacheWriter?.cancel()
        cacheWriter = null

        downloadHelper?.release()
        downloadHelper = null
    }
}
