/*
 * Implements the wrapper on ExoPlayer. initWrapper builds the player with an adaptive track
 * selector and wires the play/pause button to both the player and the ad wrapper. It also
 * registers an EventLogger subclass that turns play and readiness changes into PlayerEventListener
 * callbacks. performPlay builds a media source from the play config's stream URL, using a DRM
 * provider that reads the config's scheme UUID and license URL, then seeks and prepares the
 * player. performStop and the analytics listener share suppressNextPauseEvent. initWrapper must
 * run before anything that touches player, because player is assigned only there.
 */
package com.eltedor.domashniy.player.playerWrapper

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.EventLogger
import com.eltedor.domashniy.data.repository.deviceInfo.DeviceInfoRepository
import com.eltedor.domashniy.domashniy_data_storage.MetricaDataStorage
import com.eltedor.domashniy.player.PlayerPerformHandler
import com.eltedor.domashniy.player.R
import com.eltedor.domashniy.player.data.StreamQuality
import com.eltedor.domashniy.player.tools.MediaSourceFactoryImpl
import ru.lorveren.ctc_android_adsdk.AdController
import ru.lorveren.ctc_android_adsdk.adSettings.VastViewOverlay
import java.util.UUID

class VideoPlayerWrapperImpl(
    private val context: Context,
    deviceInfoRepository: DeviceInfoRepository,
    metricaDataStorage: MetricaDataStorage
) : BaseVideoPlayerWrapper(context, deviceInfoRepository, metricaDataStorage) {

    /**
     * Assigned in initWrapper. Reading it before that throws UninitializedPropertyAccessException.
     */
    override lateinit var player: ExoPlayer
    override val playerPerformHandler: PlayerPerformHandler = PlayerPerformHandler(this)

    /**
     * Written by setupMediaSource and read by startPlaying, which asserts that it is non-null.
     */
    private var mediaSource: MediaSource? = null


    override var isPlaying: Boolean
        get() = TODO("Not yet implemented")
        set(value) {}
    override var selectedStreamQuality: StreamQuality
        get() = TODO("Not yet implemented")
        set(value) {}

    override val streamQualities: List<StreamQuality>
        get() = TODO("Not yet implemented")
    override var isQualityAutoMode: Boolean
        get() = TODO("Not yet implemented")
        set(value) {}
    override var mediaListener: VideoPlayerWrapper.MediaListener? = null



    /**
     * AdaptiveTrackSelection lets the player switch between video variants. This single instance
     * goes to the player builder, the EventLogger and showQuality.
     */
    private val trackSelector = DefaultTrackSelector(
        context, AdaptiveTrackSelection.Factory()
    )
    /**
     * The lambda runs each time a DRM manager is requested, so it uses the config current at that
     * moment. If either the UUID or the license URL is missing, it falls back to DRM_UNSUPPORTED.
     */
    private val drmSession = DrmSessionManagerProvider {
        createDrmSessionManager(config?.drmUUID, config?.licenseUrl)
            ?: DrmSessionManager.DRM_UNSUPPORTED
    }
    private var mediaSourceFactory =
        MediaSourceFactoryImpl(
            DefaultDataSource.Factory(context),
            DefaultLoadErrorHandlingPolicy(),
            drmSession
        )

    /**
     * Returns null unless both the UUID and the license URL are present. License requests go over
     * HTTP to licenseUrl, and FrameworkMediaDrm uses the platform DRM for the given scheme UUID.
     */
    private fun createDrmSessionManager(uuid: UUID?, licenseUrl: String?): DrmSessionManager? {
        if (uuid == null || licenseUrl == null) return null
        val drmCallback = HttpMediaDrmCallback(
            licenseUrl,
            DefaultHttpDataSource.Factory().setUserAgent("User-Agent")
        )
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .build(drmCallback)
    }


    /**
     * Each override calls super first, so EventLogger's logging is kept and the player callbacks
     * are added on top of it.
     */
    private val analyticsListener = object : EventLogger(trackSelector) {
        override fun onPlayWhenReadyChanged(
            eventTime: AnalyticsListener.EventTime,
            playWhenReady: Boolean,
            reason: Int
        ) {
            super.onPlayWhenReadyChanged(eventTime, playWhenReady, reason)
            updatePlayWhenReady()
        }

        override fun onPlayerError(
            eventTime: AnalyticsListener.EventTime,
            error: PlaybackException
        ) {
            super.onPlayerError(eventTime, error)
            // Hides the playback controls on a failed player before reporting the error code and
            // message.
            playerView?.setUseController(false)
            playerEventListener?.onPlayerError(error.errorCode, error.message)
        }

        override fun onPlaybackStateChanged(
            eventTime: AnalyticsListener.EventTime,
            state: Int
        ) {
            super.onPlaybackStateChanged(eventTime, state)
            // Also re-reports the play state when buffering completes. A listener can therefore
            // receive onVideoStarted both when play is requested and again when the player becomes
            // ready.
            if (state == Player.STATE_READY) updatePlayWhenReady()
        }

        // A true playWhenReady clears the suppression flag and reports started. A false value
        // either consumes a flag set by performStop, reporting nothing, or reports paused. The
        // flag swallows exactly one paused report.
        private fun updatePlayWhenReady() {
            if (player.playWhenReady) {
                suppressNextPauseEvent = false
                playerEventListener?.onVideoStarted()
            } else {
                if (suppressNextPauseEvent) {
                    suppressNextPauseEvent = false
                    return
                }
                playerEventListener?.onVideoPaused()
            }
        }
    }

    override fun initWrapper(
        playerContainer: ViewGroup,
        surfaceContainer: ViewGroup,
        playerView: StyledPlayerView,
        playerTitle: TextView,
        playerSubtitle: TextView,
        playerCloseView: View,
        progressBar: ProgressBar,
        curtainScreen: ImageView,
        errorView: TextView,
        adViewGroup: ViewGroup,
        adOverlay: () -> VastViewOverlay?,
        onAdPlaybackStarted: () -> Unit,
        activity: Activity
    ) {
        super.initWrapper(
            playerContainer,
            surfaceContainer,
            playerView,
            playerTitle,
            playerSubtitle,
            playerCloseView,
            progressBar,
            curtainScreen,
            errorView,
            adViewGroup,
            adOverlay,
            onAdPlaybackStarted,
            activity
        )
        val builder = ExoPlayer.Builder(context, DefaultRenderersFactory(context))
        builder.setTrackSelector(trackSelector)
        // The new player is handed to attach before assignment to player completes.
        player = builder.build().also { attach(exoPlayer = it) }
        // Failures while configuring views are printed and skipped, so the analytics listener
        // below is still registered. This includes a layout with no exo_play_pause view.
        try {
            playerView.setShowNextButton(false)
            playerView.setShowPreviousButton(false)
            playerCloseView.setOnClickListener { activity.finish() }
            // Replaces the default play/pause handling. Each toggle also tells the ad wrapper to
            // pause or continue, which keeps ads in step with the content.
            playerView.findViewById<View>(R.id.exo_play_pause).setOnClickListener {
                if (player.playWhenReady) {
                    player.playWhenReady = false
                    adWrapper?.playerWillPause()
                } else {
                    player.playWhenReady = true
                    adWrapper?.playerWillContinue()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        player.addAnalyticsListener(analyticsListener)
    }

    override fun setTitleSubtitle(title: String, subtitle: String) {
        playerTitle?.text = title
        playerSubtitle?.text = subtitle
    }

    override fun setLoadingListener(loadingListener: VideoPlayerWrapper.LoadingListener) {}

    override fun setVodDurationListener(vodDurationListener: VideoPlayerWrapper.DurationListener) {}

    override fun updateQuality(streamQuality: StreamQuality) {}

    /**
     * Requires playerPlayConfig and its streamUrl to be non-null, or the assertion throws.
     * Otherwise it always returns true.
     */
    private fun setupMediaSource(): Boolean {
        val factory: MediaSourceFactoryImpl = mediaSourceFactory
        val streamUrl = playerPlayConfig?.streamUrl!!
        val mediaItem = MediaItem.fromUri(streamUrl)
        mediaSource = factory.createMediaSource(mediaItem)
        return true
    }

    /**
     * The configured position is in seconds and is converted to milliseconds; for example, 90
     * becomes a seek to 90000. With no config, the seek goes to 0. onVideoPrepared fires once
     * prepare has been requested, not when the player reports READY.
     */
    private fun startPlaying() {
        player.apply {
            setMediaSource(mediaSource!!)
            playWhenReady = true
            seekTo((playerPlayConfig?.streamPosition ?: 0L) * 1000)
            prepare()
        }
        playerView?.apply {
            setPlayer(this@VideoPlayerWrapperImpl.player)
            setUseController(true)
        }
        playerEventListener?.onVideoPrepared()
    }

    override fun updateVideoParams(width: Int, height: Int) {}

    /**
     * This first seek happens on the old media, and startPlaying seeks again to the configured
     * position after the new source is set. Both steps need a play config with a stream URL.
     */
    override suspend fun performPlay() {
      playerPlayConfig?.let {
          if (player.currentPosition != it.streamPosition)
              player.seekTo(it.streamPosition * 1000)
      } ?: run {
          player.seekTo(0)
      }

        setupMediaSource()
        startPlaying()
    }

    /**
     * Reports stopped first, then arms the flag so the next false playWhenReady does not also
     * report paused.
     */
    override suspend fun performStop() {
        playerEventListener?.onVideoStopped()
        suppressNextPauseEvent = true
        player.stop()
    }

    /**
     * The resulting playWhenReady change reaches the analytics listener, which reports
     * onVideoPaused unless a stop suppressed it.
     */
    override suspend fun performPause() {
        player.playWhenReady = false
        player.pause()
    }

    override suspend fun performResume() {
        player.playWhenReady = true
        player.play()
    }

    /**
     * Nulling adWrapper makes later button clicks skip ad calls. The player is stopped and then
     * released, and cannot be used after this.
     */
    override fun destroy() {
        adWrapper?.cancel()
        adWrapper = null
        player.stop()
        player.release()
    }


    /**
     * Does nothing until tracks have been mapped or when no renderer plays video. If several
     * renderers qualify, the last matching index wins. Entries are labelled with the quality_space
     * prefix followed by the track height, for example the prefix then 720.
     */
    override fun showQuality() {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        mappedTrackInfo?.let {
            var videoRendererIndex: Int? = null
            for (i in 0 until mappedTrackInfo.rendererCount) {
                if (isVideoRenderer(mappedTrackInfo, i)) videoRendererIndex = i
            }
            videoRendererIndex?.let {
                val builder = TrackSelectionDialogBuilder(
                    context,
                    context.getString(R.string.select_quality),
                    player,
                    it
                )
                builder.setTrackNameProvider { format ->
                    context.getString(R.string.quality_space) + format.height
                }
                builder.build().show()
            }
        }
    }

    /**
     * A renderer counts only if its type is video and it has at least one track group.
     */
    private fun isVideoRenderer(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererIndex: Int
    ): Boolean {
        val trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
        return trackGroupArray.length != 0 && C.TRACK_TYPE_VIDEO == mappedTrackInfo.getRendererType(
            rendererIndex
        )
    }

    override fun onAdControllerReady(controller: AdController, rolls: List<Double>) {}
}
