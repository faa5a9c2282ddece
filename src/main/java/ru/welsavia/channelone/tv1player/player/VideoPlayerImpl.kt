/*
 * Wraps a Media3 ExoPlayer behind CommonPlayerInterface, turning the caller's ContentType and
 * State changes into player calls and publishing player events to the static state buses and the
 * registered callbacks. prepareVideo stores the source, DRM, buffering and P2P settings, rebuilds
 * the player when needed, and builds an HLS, DASH or progressive MediaSource over either a plain
 * HTTP data source or a teleport one. It then hands the requested ContentType to setState, where
 * state changes become player calls, and the player listener feeds back into setState, for example
 * moving PREPARING to PREPARED once the player is ready. Quality and subtitle choices go through
 * the shared DefaultTrackSelector, while transfer listeners feed the shared bandwidth meter and
 * publish its estimate. trackSelector, bandwidthMeter and renderersFactory are replaced together
 * whenever an existing player is rebuilt, and code reads them through the fields, so it always
 * sees the current player's components.
 */
package ru.welsavia.channelone.tv1player.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Clock
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.MappingTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.PlayerView
import com.dorsaren.core.PeeringMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import ru.welsavia.channelone.tv1player.R
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.entities.Quality
import ru.welsavia.channelone.tv1player.entities.Subtitle
import ru.welsavia.channelone.tv1player.entities.TrackIndex
import ru.welsavia.channelone.tv1player.entities.VideoProperties
import ru.welsavia.channelone.tv1player.p2p.P2pModeResolver
import ru.welsavia.channelone.tv1player.p2p.TeleportInstanceHolder
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.player.callbacks.BandwidthEstimateCallback
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.callbacks.PlaybackStateCallback
import ru.welsavia.channelone.tv1player.player.model.LoadControlsProperties
import ru.welsavia.channelone.tv1player.player.model.MainStream
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.Stream
import ru.welsavia.channelone.tv1player.player.model.VolumeState
import ru.welsavia.channelone.tv1player.ui.VideoPlayer.ContentType
import ru.welsavia.channelone.tv1player.ui.VideoPlayer.State
import ru.welsavia.channelone.tv1player.util.DrmUtils
import ru.welsavia.channelone.tv1player.util.DurationStateBus
import ru.welsavia.channelone.tv1player.util.Logger
import ru.welsavia.channelone.tv1player.util.MetadataStateBus
import ru.welsavia.channelone.tv1player.util.PlaybackPosition
import ru.welsavia.channelone.tv1player.util.PlayerQualityStateBus
import ru.welsavia.channelone.tv1player.util.PlayerStateBus
import ru.welsavia.channelone.tv1player.util.PlayerSubtitleStateBus
import ru.welsavia.channelone.tv1player.util.QualityUtils
import ru.welsavia.channelone.tv1player.util.ResolutionStateBus
import ru.welsavia.channelone.tv1player.util.StringUtils
import ru.welsavia.channelone.tv1player.util.VolumeStateBus

class VideoPlayerImpl(
    private val context: Context,
    private val logger: Logger,
) : CommonPlayerInterface, CoroutineScope {
    /**
     * Set only by prepareVideo, just before it calls setState; entering PREPARING before any
     * prepareVideo call reads it uninitialised, and setState catches and logs the resulting
     * exception.
     */
    private lateinit var currentMediaSource: MediaSource
    /**
     * Null until the first prepareVideo and again after releasePlayer; every access uses a safe
     * call, so commands issued while it is null do nothing and getters fall back to 0 or defaults.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Kept so that the renderers factory rebuilt in recreateExoPlayer uses the same mode; a change
     * affects only players built afterwards.
     */
    private var extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
    /**
     * The Main dispatcher combined with the supervisor job below; release cancels that job, which
     * cancels anything launched in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job = SupervisorJob()
    /**
     * Shared by the player, the HTTP and teleport transfer listeners and the DRM license data
     * source; it is replaced whenever an existing player is rebuilt, so the estimate starts over
     * with each new instance.
     */
    private var bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * Queried for mapped track info by the quality and subtitle methods and reconfigured through
     * buildUponParameters; it is rebuilt together with each replacement player.
     */
    private var trackSelector: DefaultTrackSelector =
        DefaultTrackSelector(context, getAdaptiveTrackSelector())
    private var renderersFactory: DefaultRenderersFactory =
        DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode)
    /**
     * Holds the current content type and, through its state, the player state; only setState
     * assigns it, and the contentType getter hands out fullCopy() rather than this instance.
     */
    private var playerContentType: ContentType = ContentType.NULL()
    private var selectedVideoProps: VideoProperties? = null
    /**
     * Subtitles still to visit in the selectNextSubtitle cycle; setUpSubtitles refills it from the
     * current list, and so does selectNextSubtitle when the cycle runs out.
     */
    private val subtitlesQueue: Queue<Subtitle> = LinkedList<Subtitle>()
    /**
     * Stays true until disableSubtitlesOnInit has run with track info available, so subtitles are
     * switched off automatically only on the first prepared stream.
     */
    private var isFirstInit = true

    /**
     * Holds the caps and the quality-to-track rule used by selectQuality and setAutoQuality; the
     * public capping setters only write into it.
     */
    private val qualityRules = QualityRules()
    /**
     * Applied every time trackSelector parameters are rebuilt; onPlayerError clears it after an
     * ExoPlaybackException and replays the source, so a failing tunneled playback falls back to
     * non-tunneled.
     */
    private var mIsTunnelingEnabled: Boolean = false
    /**
     * When empty, prepareVideo builds a user agent from the app name instead.
     */
    private var mExternalUserAgent: String = ""

    // Client's P2P intention:
    // true — P2P wanted, false — P2P disabled via disableP2p().
    // Combined with sourceInfo.p2pMode by P2pModeResolver in resolveP2pMode().
    private var isP2pEnabled: Boolean = true

    // Current effective mode after resolving client intention + sourceInfo.p2pMode.
    private var currentPeeringMode: PeeringMode = PeeringMode.FULL

    /**
     * An error raised while ADVERT content was playing; it is held here instead of being reported,
     * and setStartedState reports it on the next switch to STARTED.
     */
    private var errorWhenAdvert: PlaybackException? = null
    private var simpleExoPlayerView: PlayerView? = null
    private var selectedSubtitle: Subtitle? = null
    /**
     * Level that restoreVolume sets back; muteVolume captures the level before setting 0, and the
     * default 1.0 applies when no player existed at mute time.
     */
    var beforeMuteVolume = 1.0f
    /**
     * Saved from prepareVideo so that the tunneling retry in onPlayerError can rebuild the source
     * with the same settings.
     */
    private var valvoroTeleportConfiguration: ValvoroTeleportConfiguration? = null
    /**
     * Pending DVR target on the live window's wall-clock scale; it stays set while tryDvrSeek
     * cannot seek yet and is cleared as soon as a seek is issued.
     */
    private var dvrSeekTimestamp: Long? = null

    var drmCallBack: DrmCallBack? = null
    private var bufferingCallback: BufferingCallback? = null
    private var playbackStateCallback: PlaybackStateCallback? = null
    private var bandwidthEstimateCallback: BandwidthEstimateCallback? = null
    /**
     * Meter estimate read right after the player is (re)built in prepareVideo;
     * publishBandwidthEstimateIfNeeded holds back this carried-over value until a different one
     * has been published.
     */
    private var sessionStartBandwidthEstimateBps: Long = 0L
    /**
     * Last estimate sent to bandwidthEstimateCallback; 0 means nothing has been published since
     * the last reset.
     */
    private var bandwidthEstimateBps: Long = 0L
    /**
     * True from a STATE_BUFFERING that arrives outside PREPARING until the next playback state of
     * any other kind.
     */
    private var isBuffering: Boolean = false
    /**
     * Set on the first non-empty timeline after a reset, so no estimate is published before the
     * stream's timeline exists.
     */
    private var isBandwidthEstimateReadyToPublish: Boolean = false

    /**
     * These five fields hold the last prepareVideo arguments for the tunneling retry; sourceInfo
     * also feeds resolveP2pMode.
     */
    private var drmInfo: DrmInfo? = null
    private var loadControlsProperties: LoadControlsProperties? = null
    private var connectionTimeout: Int? = null
    private var readTimeout: Int? = null
    private var sourceInfo: SourceInfo? = null


    override fun setUserAgent(externalUserAgent: String) {
        mExternalUserAgent = externalUserAgent
    }

    override fun setTunnelingEnabled(isTunnelingEnabled: Boolean) {
        this.mIsTunnelingEnabled = isTunnelingEnabled
    }

    /**
     * Reads the wall-clock time of the current window; falls back to the device clock when there
     * is no player or when the lookup throws, for example on an empty timeline.
     */
    override val currentTimestamp get() = try {
        exoPlayer?.currentTimeline?.getWindow(currentWindowIndex, Timeline.Window())
            ?.currentUnixTimeMs ?: System.currentTimeMillis()
    } catch (e: Exception) {
        System.currentTimeMillis()
    }

    override val bufferedPosition: Long
        get() {
        return exoPlayer?.bufferedPosition ?: 0
    }

    override val totalBufferedDuration: Long
        get() {
        return exoPlayer?.totalBufferedDuration ?: 0
    }

    /**
     * Bitrate of the video format now playing; 0 without a player or a video format.
     */
    override val bitrate: Int
        get() {
        return exoPlayer?.videoFormat?.bitrate ?: 0
    }

    /**
     * Reports the track selector's video bitrate cap, not a measurement; only setAutoQuality
     * changes that cap, and otherwise the selector's default stays in place.
     */
    override val bandwidth: Long
        get() {
        return trackSelector.parameters.maxVideoBitrate.toLong()
    }

    override val duration: Long
        get() {
        return exoPlayer?.duration ?: 0
    }

    /**
     * Only stores the view; recreateExoPlayer binds it to a player, so it must be set before a
     * prepareVideo call that builds a new player.
     */
    override fun setDisplay(holder: PlayerView?) {
        simpleExoPlayerView = holder
    }

    override val currentState: State
        get() {
        return playerContentType.state
    }

    override val contentType: ContentType
        get() {
        return this.playerContentType.fullCopy()
    }

    /**
     * Skips everything when both the state and the content type compare equal, so a repeated call
     * neither logs, posts nor touches the player. Otherwise it stores the new type, republishes
     * the quality list for PREPARED and STARTED, runs the player action for the new state and
     * posts the change. If that action throws, the exception is logged and the change is not
     * posted, although the new type is already stored.
     */
    override fun setState(contentType: ContentType) {
        if (this.playerContentType.state == contentType.state && this.playerContentType == contentType) {
            return
        }

        logger.w(
            "PLAYER_STATE",
            "state: before ${this.playerContentType::class.simpleName}:${this.playerContentType.state::class.simpleName}, " +
                "after: ${contentType::class.simpleName}:${contentType.state::class.simpleName}"
        )
        this.playerContentType = contentType

        // The quality list falls back to Quality.getList() while the track selector exposes no
        // video tracks.
        if (currentState == State.PREPARED || currentState == State.STARTED) {
            val qualityList =
                if (availableVideoProperties.isNotEmpty()) QualityUtils.qualityMapper(
                    availableVideoProperties
                ) else Quality.getList()
            PlayerQualityStateBus.postPlayerQualityState(
                PlayerQualityState.AvailableQualitiesChanged(qualityList)
            )
        }

        try {
            // PREPARED, ERROR and ENDED only store and post the new type; the player is left as it
            // is.
            when (contentType.state) {
                State.STARTED -> setStartedState()
                State.NULL -> releasePlayer()
                State.PREPARED -> Unit
                State.PREPARING -> setPreparingState()
                State.PAUSED -> setPausedState()
                State.STOPPED -> setStopState()
                is State.ERROR -> Unit
                State.ENDED -> Unit
            }
            PlayerStateBus.postPlayerState(
                PlayerState.PlayerStateChanged(contentType)
            )
        } catch (e: Exception) {
            logger.e(TAG, e.message)
        }
    }

    /**
     * A null mode leaves everything unchanged; the new factory is used only when recreateExoPlayer
     * next builds a player, not by the player already running.
     */
    override fun setExtensionRendererMode(extensionRendererMode: Int?) {
        extensionRendererMode?.let {
            this.extensionRendererMode = it
            renderersFactory =
                DefaultRenderersFactory(context).setExtensionRendererMode(it)
        }
    }

    /**
     * Resets bandwidth publishing so a later session starts fresh, then stops and releases the
     * player; nulling the field makes the next prepareVideo build a new one.
     */
    private fun releasePlayer() {
        resetBandwidthEstimateState()
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
    }

    private fun resetBandwidthEstimateState() {
        bandwidthEstimateBps = 0L
        isBandwidthEstimateReadyToPublish = false
    }

    /**
     * A deferred advert error takes priority: processError reports it and playback is not started.
     * GEO_BLOCKED and RESTRICTION content repeats, and every other type plays once.
     */
    private fun setStartedState() {
        errorWhenAdvert?.let {
            processError(it)
            errorWhenAdvert = null
            return
        }

        if (playerContentType is ContentType.GEO_BLOCKED ||
            playerContentType is ContentType.RESTRICTION
        ) {
            exoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        } else {
            exoPlayer?.repeatMode = Player.REPEAT_MODE_OFF
        }
        exoPlayer?.playWhenReady = true
    }

    /**
     * Loads currentMediaSource with its position reset and prepares it; this serves the first
     * start and the recovery from a behind-live-window error.
     */
    private fun setPreparingState() {
        exoPlayer?.seekTo(-1L)
        exoPlayer?.setMediaSource(currentMediaSource, true)
        exoPlayer?.prepare()
    }

    private fun setPausedState() {
        exoPlayer?.setPlayWhenReady(false)
    }

    private fun setStopState() {
        exoPlayer?.stop()
    }

    override val bufferingSate: Boolean
        get() {
        return isBuffering
    }

    override val selectedVideoProperties: VideoProperties?
        get() {
        return selectedVideoProps
    }

    /**
     * Flattens every format in the video renderer's track groups into VideoProperties and sorts
     * them by bitrate, highest first. The result is empty before tracks are mapped or when no
     * renderer is of video type. Example: formats at 800_000, 3_000_000 and 1_500_000 come out as
     * 3_000_000, 1_500_000, 800_000.
     */
    override val availableVideoProperties: List<VideoProperties>
        get() {
        val properties = ArrayList<VideoProperties>()

        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            val trackGroups =
                getTrackGroupArray(mappedTrackInfo, C.TRACK_TYPE_VIDEO)
            val rendererCount = trackGroups.length
            for (i in 0 until rendererCount) {
                val trackGroup = trackGroups.get(i)
                val groupElementsCount = trackGroup.length
                for (j in 0 until groupElementsCount) {
                    val format = trackGroup.getFormat(j)
                    properties.add(VideoProperties(format.height, format.width, format.bitrate))
                    logger.d(TAG, "VideoProperties [$j]${Format.toLogString(format)}")
                }
            }
        }
        return properties.sortedByDescending { it.bitrate }
    }

    /**
     * Builds one Subtitle per text format in the text renderer's groups, in track order; entries
     * whose isValid() fails are logged and dropped.
     */
    override val availableSubtitles: List<Subtitle>
        get() {
        val subtitleList: MutableList<Subtitle> = mutableListOf()
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            val trackGroups =
                getTrackGroupArray(mappedTrackInfo, C.TRACK_TYPE_TEXT)
            val rendererCount = trackGroups.length
            for (i in 0 until rendererCount) {
                val trackGroup = trackGroups.get(i)
                val groupElementsCount = trackGroup.length
                for (j in 0 until groupElementsCount) {
                    val format = trackGroup.getFormat(j)
                    val caption = Subtitle(Format.toLogString(format), format.language)
                    if (caption.isValid()) {
                        subtitleList.add(caption)
                    } else {
                        logger.w(TAG, "Caption $caption is not valid")
                    }
                }
            }
        }
        return subtitleList
    }

    /**
     * Returns the groups of the first renderer whose type matches; when none does, or there is no
     * player, it returns an empty array, so callers can loop without null checks.
     */
    private fun getTrackGroupArray(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        trackType: Int,
    ): TrackGroupArray {
        for (i in 0 until mappedTrackInfo.rendererCount) {
            if (exoPlayer?.getRendererType(i) == trackType) {
                return mappedTrackInfo.getTrackGroups(i)
            }
        }
        return TrackGroupArray()
    }

    /**
     * Cancels the scope, releases the player through the NULL state, resets every state bus to
     * Empty and releases the shared teleport instance. The DRM callback receives a final 0
     * duration before it is dropped, together with the buffering and playback callbacks.
     */
    override fun release() {
        job.cancel()
        setState(ContentType.NULL())
        PlayerStateBus.postPlayerState(PlayerState.Empty)
        VolumeStateBus.postVolumeState(VolumeState.Empty)
        PlayerQualityStateBus.postPlayerQualityState(PlayerQualityState.Empty)
        PlayerSubtitleStateBus.postPlayerSubtitleState(PlayerSubtitleState.Empty)
        DurationStateBus.postDurationState(DurationState.Empty)
        ResolutionStateBus.postResolutionState(VideoResolutionState.Empty)
        PlayerStateBus.postPlayerState(PlayerState.Empty)
        TeleportInstanceHolder.release()
        drmCallBack?.onDrmRequestDurationChanged(0L)
        drmCallBack = null
        bufferingCallback = null
        playbackStateCallback = null
    }

    /**
     * Exceptions from the player's seek are logged and swallowed, so callers never see them.
     */
    override fun seekTo(position: Long) {
        try {
            exoPlayer?.seekTo(position)
        } catch (e: Exception) {
            logger.e(TAG, e.message)
        }
    }

    override fun seekTo(position: PlaybackPosition) {
        try {
            exoPlayer?.seekTo(position.windowIndex, position.positionMs)
        } catch (e: Exception) {
            logger.e(TAG, e.message)
        }
    }

    /**
     * Stores the target first; if the timeline is not ready yet, onTimelineChanged retries it.
     */
    override fun seekToDvr(position: Long) {
        dvrSeekTimestamp = position
        tryDvrSeek()
    }

    override var volume: Float
        get() {
        return exoPlayer?.volume ?: 0.0f
    }

        set(volume) {
        // VolumeChanged is posted only when a player exists and the level actually changes; the
        // posted flag only says whether the new level is above 0.
        try {
            val previousVolume = exoPlayer?.volume
            if (previousVolume != null && volume != previousVolume) {
                VolumeStateBus.postVolumeState(VolumeState.VolumeChanged(isSoundEnabled = volume > 0f))
            }
            exoPlayer?.volume = volume
        } catch (e: Exception) {
            logger.e(TAG, e.message)
        }
    }

    /**
     * Does nothing if already muted. Example: at 0.6 it saves 0.6 and sets 0, and a later
     * restoreVolume sets 0.6 back.
     */
    override fun muteVolume() {
        if (exoPlayer?.volume == 0.0f) return
        beforeMuteVolume = exoPlayer?.volume ?: 1.0f
        volume = 0.0F
    }

    /**
     * Acts only while the player is muted, so calling it without a prior mute, or without a
     * player, leaves the volume alone.
     */
    override fun restoreVolume() {
        if (exoPlayer?.volume != 0.0f) return
        volume = beforeMuteVolume
    }

    /**
     * Asks qualityRules for properties matching the quality among the current video tracks; no
     * match switches to automatic quality and returns false, and a match pins that track and
     * returns true.
     */
    override fun selectQuality(quality: Quality): Boolean {
        val properties = qualityRules.select(quality, availableVideoProperties)
        return if (properties == null) {
            selectedVideoProps = null
            setAutoQuality()
            false
        } else {
            selectedVideoProps = properties
            setManualQuality()
            true
        }
    }

    override val isBufferingActive get() = isBuffering

    /**
     * Builds a selection override for the track that getTrackIndex finds in the video renderer's
     * groups and applies it with the current tunneling flag; nothing changes when track info is
     * missing or no track matches.
     */
    private fun setManualQuality() {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo
        mappedTrackInfo?.let {
            val rendererTrackGroups =
                getTrackGroupArray(mappedTrackInfo, C.TRACK_TYPE_VIDEO)
            val trackIndex = getTrackIndex(rendererTrackGroups)

            trackIndex?.let { event ->
                if (event.isGroupFound && event.isTrackFound) {
                    val bitrateValue = event.bitrateKbs

                    val heightValue = selectedVideoProps?.height
                    val widthValue = selectedVideoProps?.width

                    logger.e(
                        TAG,
                        "Switched to = Bitrate: $bitrateValue Height: $heightValue Width: $widthValue"
                    )

                    val override = DefaultTrackSelector.SelectionOverride(
                        trackIndex.groupIndex,
                        trackIndex.trackIndex
                    )
                    val parameters =
                        trackSelector.buildUponParameters().setSelectionOverride(
                            trackIndex.groupIndex,
                            rendererTrackGroups,
                            override
                        ).setTunnelingEnabled(mIsTunnelingEnabled)

                    trackSelector.setParameters(parameters)
                }
            }
        }
    }

    /**
     * Drops every override so adaptive selection resumes, bounded by the size and bitrate caps
     * that qualityRules currently holds.
     */
    private fun setAutoQuality() {
        val parameters = trackSelector.buildUponParameters()
        parameters.apply {
            clearSelectionOverrides()
            setTunnelingEnabled(mIsTunnelingEnabled)

            val maxResolution = qualityRules.getMaxResolution()
            setMaxVideoSize(maxResolution.width, maxResolution.height)
            setMaxVideoBitrate(qualityRules.getMaxBitrate())
        }
        trackSelector.setParameters(parameters)
    }

    /**
     * Matches the selected properties by exact bitrate against the first track group only and
     * returns the first hit; null when nothing is selected or no bitrate matches. Example: a
     * selected 1_500_000 against group bitrates [3_000_000, 1_500_000] gives track 1 of group 0.
     */
    private fun getTrackIndex(rendererTrackGroups: TrackGroupArray): TrackIndex? {
        val currentSelectedVideo = selectedVideoProps ?: return null
        val bitrate = currentSelectedVideo.bitrate

        val group: TrackGroup = rendererTrackGroups[0]
        for (i in 0 until group.length) {
            val format = group.getFormat(i)

            if (selectedVideoProps?.bitrate == format.bitrate) {
                return TrackIndex(
                    groupIndex = 0,
                    trackIndex = i,
                    bitrateKbs = bitrate
                )
            }
        }

        return null
    }

    override fun prepareVideo(
        needNewPlayerInstance: Boolean,
        sourceInfo: SourceInfo,
        drmInfo: DrmInfo?,
        loadControlsProperties: LoadControlsProperties,
        contentType: ContentType,
        connectionTimeout: Int,
        readTimeout: Int,
        valvoroTeleportConfiguration: ValvoroTeleportConfiguration?,
        dvrSeekTimestamp: Long?,
    ) {
        // Stored so that onPlayerError can call prepareVideo again with the same values.
        this.sourceInfo = sourceInfo
        this.drmInfo = drmInfo
        this.loadControlsProperties = loadControlsProperties
        this.connectionTimeout = connectionTimeout
        this.readTimeout = readTimeout
        this.valvoroTeleportConfiguration = valvoroTeleportConfiguration
        this.dvrSeekTimestamp = dvrSeekTimestamp
        // Must run before buildMediaSource below, because buildDataSourceFactory picks the plain
        // or the teleport path from currentPeeringMode.
        resolveP2pMode()

        logger.d(TAG, "Start playing video from video data: [$sourceInfo]")
        // Each new source restarts bandwidth publishing, and the DRM request duration reads 0
        // until a license request is timed.
        resetBandwidthEstimateState()
        drmCallBack?.onDrmRequestDurationChanged(0L)
        // Hands the source's initial bitrate to qualityRules before any track selection for this
        // source.
        qualityRules.setMaxBitrateForAutoQuality(sourceInfo.initialBitrate)

        val userAgent = mExternalUserAgent.ifEmpty {
            Util.getUserAgent(context, context.getString(R.string.app_name))
        }

        // A player is built on first use or on request; otherwise the existing one, with its
        // listeners and track selector, is reused for the new source.
        if (exoPlayer == null || needNewPlayerInstance) {
            recreateExoPlayer(loadControlsProperties)
        }
        // Baseline read from the meter this session will use, after any rebuild has replaced it;
        // negative estimates count as 0.
        sessionStartBandwidthEstimateBps = bandwidthMeter.bitrateEstimate.coerceAtLeast(0L)
        val extension = StringUtils.convertVideoTypeToExtension(sourceInfo.videoType)

        // Built only when DRM info is present; a null result for an unsupported scheme lets the
        // source build without DRM.
        val drmSessionManager: DrmSessionManager? =
            drmInfo?.let { getDrmSessionManager(it, userAgent, connectionTimeout, readTimeout) }

        currentMediaSource = buildMediaSource(
            context,
            userAgent,
            sourceInfo.stream,
            valvoroTeleportConfiguration,
            extension,
            drmSessionManager
        )

        // Must come last, because setState with a PREPARING type loads currentMediaSource at once.
        setState(contentType)
    }

    /**
     * Reports DRM off first, since the new player starts without a DRM session. When a player
     * already exists, it is stopped and released, and a fresh track selector, meter and renderers
     * factory are created; the new instance is then built with a load control from
     * loadControlsProperties.
     */
    private fun recreateExoPlayer(loadControlsProperties: LoadControlsProperties) {
        drmCallBack?.onDrmChange(DrmState(isDrm = false, drmSystemName = ""))

        if (exoPlayer != null) {
            exoPlayer?.stop()
            exoPlayer?.release()
            trackSelector = DefaultTrackSelector(context, getAdaptiveTrackSelector())
            bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
            renderersFactory =
                DefaultRenderersFactory(context).setExtensionRendererMode(extensionRendererMode)
        }
        val loadControl = initLoadControl(loadControlsProperties)

        exoPlayer = ExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        // DRM state follows the session's lifetime: acquisition reports the configured scheme name
        // and release reports no DRM.
        exoPlayer?.addAnalyticsListener(object : AnalyticsListener {
            override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {
                drmInfo?.drmScheme?.let { drmScheme ->
                    drmCallBack?.onDrmChange(DrmState(isDrm = true, drmSystemName = drmScheme))
                }
            }

            override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {
                drmCallBack?.onDrmChange(DrmState(isDrm = false, drmSystemName = ""))
            }
        })

        exoPlayer?.addListener(object : Player.Listener {
            // Empty timelines are ignored. Otherwise any pending DVR seek is retried, bandwidth
            // publishing is unlocked and window start plus position is posted as the current
            // timestamp. Example: a window start of 1_000_000 and a position of 30_000 post
            // 1_030_000.
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                logger.d(TAG, "onTimelineChanged")
                if (timeline.isEmpty) return

                if (dvrSeekTimestamp != null) {
                    tryDvrSeek()
                }

                val startWindowTimeMs =
                    timeline.getWindow(currentWindowIndex, Timeline.Window()).windowStartTimeMs
                val time = startWindowTimeMs + currentPosition
                if (!isBandwidthEstimateReadyToPublish) {
                    isBandwidthEstimateReadyToPublish = true
                }
                sendCurrentTimestamp(time)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                logger.w(
                    "PLAYER_STATE",
                    "player state ${currentState}, playback state: $playerContentType.state"
                )
                // Buffering during PREPARING is not reported, so the initial load never raises a
                // buffering start; any other playback state ends an active buffering period.
                if (playbackState == Player.STATE_BUFFERING &&
                    playerContentType.state != State.PREPARING
                ) {
                    isBuffering = true
                    bufferingCallback?.onBufferingChanged(isBuffering)
                    bufferingCallback?.onBufferingStart()
                } else if (isBuffering) {
                    isBuffering = false
                    bufferingCallback?.onBufferingChanged(isBuffering)
                    bufferingCallback?.onBufferingEnd()
                }
                // A PREPARING type becomes PREPARED on STATE_READY, and only then are duration,
                // qualities and subtitles published and subtitles set up.
                if (playerContentType.state == State.PREPARING &&
                    playbackState == Player.STATE_READY
                ) {
                    logger.d(TAG, "onPlaybackStateChanged: PREPARING -> PREPARED")
                    val type = playerContentType.copyWithState(State.PREPARED)
                    setState(type)

                    DurationStateBus.postDurationState(
                        DurationState.DurationChanged(duration)
                    )

                    val qualityList =
                        if (availableVideoProperties.isNotEmpty()) QualityUtils.qualityMapper(
                            availableVideoProperties
                        ) else Quality.getList()

                    PlayerQualityStateBus.postPlayerQualityState(
                        PlayerQualityState.AvailableQualitiesChanged(qualityList)
                    )

                    val subtitles = availableSubtitles
                    PlayerSubtitleStateBus.postPlayerSubtitleState(
                        PlayerSubtitleState.AvailableSubtitlesChanged(
                            subtitles
                        )
                    )
                    // Uses the same list that was just posted, so the cycle queue matches what
                    // listeners received.
                    setUpSubtitles(subtitles)
                }
                // ENDED is only posted to the bus; playerContentType is not changed, so
                // currentState keeps its previous value.
                if (playbackState == Player.STATE_ENDED) {
                    PlayerStateBus.postPlayerState(
                        PlayerState.PlayerStateChanged(playerContentType.copyWithState(State.ENDED))
                    )
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)

                playbackStateCallback?.onIsPlayingChanged(isPlaying)

                // While a subtitle is selected, the selection is posted again each time playback
                // begins.
                if (isPlaying) {
                    if (selectedSubtitle != null) {
                        PlayerSubtitleStateBus.postPlayerSubtitleState(
                            PlayerSubtitleState.SubtitleChanged(true, selectedSubtitle)
                        )
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // A tunneled playback failing with an ExoPlaybackException turns tunneling off and
                // replays the same source on a new player; because the flag stays off, this retry
                // happens at most once until setTunnelingEnabled is called again.
                if (error is ExoPlaybackException && mIsTunnelingEnabled) {
                    mIsTunnelingEnabled = false
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters().setTunnelingEnabled(mIsTunnelingEnabled).build()
                    )

                    val currentContentType = playerContentType.copyWithState(State.PREPARING)
                    // Both calls stop the player through setStopState; the second puts the
                    // original content type back, still STOPPED, so it stays current until
                    // prepareVideo below moves it to PREPARING.
                    setState(ContentType.NULL(State.STOPPED)) // Stop ExoPlayer
                    setState(currentContentType.copyWithState(State.STOPPED))   // Keep the content type until re-prepared below

                    // Skipped when no source was ever prepared; timeouts default to 10_000 ms when
                    // they were never set.
                    sourceInfo?.let {
                        prepareVideo(
                            true,
                            it,
                            drmInfo,
                            loadControlsProperties,
                            currentContentType.copyWithState(State.PREPARING),
                            connectionTimeout ?: 10000,
                            readTimeout ?: 10000,
                            valvoroTeleportConfiguration,
                            dvrSeekTimestamp
                        )
                    }

                } else {
                    // During adverts the error is only held; other content reports it at once
                    // through processError.
                    if (playerContentType is ContentType.ADVERT) {
                        errorWhenAdvert = error

                    } else {
                        processError(error)
                    }
                }
            }

            // Reports with zero width or height are ignored; the published size accounts for
            // rotation through getVisualResolution.
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                if (videoSize.width > 0 && videoSize.height > 0) {
                    val resolution = getVisualResolution(videoSize.width, videoSize.height)

                    ResolutionStateBus.postResolutionState(
                        VideoResolutionState.VideoResolutionStateChanged(
                            width = resolution.width,
                            height = resolution.height
                        )
                    )
                }
            }
        })
        // A freshly built player never starts by itself; playback begins when setState reaches
        // STARTED.
        exoPlayer?.playWhenReady = false

        // Binds the stored view to the new player and draws subtitles at a fixed 16 sp, ignoring
        // sizes embedded in the stream.
        simpleExoPlayerView?.apply {
            player = exoPlayer
            subtitleView?.setApplyEmbeddedFontSizes(false)
            subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    /**
     * Swaps width and height when the current video format is rotated by 90 or 270 degrees.
     * Example: 1920x1080 rotated 90 is reported as 1080x1920.
     */
    private fun getVisualResolution(videoWidth: Int, videoHeight: Int): Resolution {
        val rotationDegrees = exoPlayer?.videoFormat?.rotationDegrees ?: 0

        return if (rotationDegrees == 90 || rotationDegrees == 270) {
            Resolution(width = videoHeight, height = videoWidth)
        } else {
            Resolution(width = videoWidth, height = videoHeight)
        }
    }

    /**
     * Returns null instead of throwing when the device does not support the scheme, after logging
     * the UnsupportedDrmException.
     */
    private fun getDrmSessionManager(
        drmInfo: DrmInfo,
        userAgent: String,
        connectionTimeout: Int,
        readTimeout: Int,
    ): DrmSessionManager? {
        val drmLicenseUrl = drmInfo.drmLicenseUrl
        val drmKeyRequestProperties = drmInfo.drmKeyRequestProperties

        return try {
            buildDrmSessionManagerV18(
                DrmUtils.getDrmUuid(drmInfo.drmScheme),
                drmLicenseUrl,
                drmKeyRequestProperties,
                userAgent,
                connectionTimeout,
                readTimeout
            )
        } catch (e: UnsupportedDrmException) {
            logger.e("UnsupportedDrmException: ", e)
            null
        }
    }

    private fun buildDrmSessionManagerV18(
        uuid: UUID,
        licenseUrl: String?,
        keyRequestPropertiesArray: Array<String>?,
        userAgent: String,
        connectionTimeout: Int,
        readTimeout: Int,
    ): DrmSessionManager {
        // License requests use their own HTTP factory with the caller's timeouts and user agent,
        // and they also report their transfers to the bandwidth meter.
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(connectionTimeout)
            .setReadTimeoutMs(readTimeout)
            .setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)

        val drmCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory).apply {
            // Key request properties arrive as a flat key, value, key, value array. Example: [a,
            // 1, b, 2] sets a=1 and b=2; with an odd length the trailing key is ignored, because
            // the loop stops before size - 1.
            if (keyRequestPropertiesArray != null) {
                var i = 0
                while (i < keyRequestPropertiesArray.size - 1) {
                    val key = keyRequestPropertiesArray[i]
                    val value = keyRequestPropertiesArray[i + 1]
                    setKeyRequestProperty(key, value)
                    i += 2
                }
            }
        }

        // Delegates to the HTTP callback and reports how long each license request takes.
        val drmRequestDurationCallback = object : MediaDrmCallback {
            override fun executeProvisionRequest(
                uuid: UUID,
                request: ExoMediaDrm.ProvisionRequest
            ): ByteArray {
                return drmCallback.executeProvisionRequest(uuid, request)
            }

            // Only key requests are timed; provisioning requests pass straight through.
            override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
                val startTime = System.currentTimeMillis()
                val response = drmCallback.executeKeyRequest(uuid, request)
                drmCallBack?.onDrmRequestDurationChanged(System.currentTimeMillis() - startTime)
                return response
            }
        }

        // Creating and releasing a FrameworkMediaDrm here makes an unsupported scheme fail with
        // UnsupportedDrmException, which getDrmSessionManager catches; the session manager creates
        // its own instances through the default provider.
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        mediaDrm.release()
        val provider = FrameworkMediaDrm.DEFAULT_PROVIDER
        val drmSessionManager = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, provider)
            .build(drmRequestDurationCallback)

        return drmSessionManager
    }

    private fun getAdaptiveTrackSelector(): AdaptiveTrackSelection.Factory {
        // Media3 adaptive selection: at least 10 s buffered before switching up, switching down
        // allowed with up to 25 s buffered, 25 s retained when discarding for a higher quality,
        // 70% of the estimated bandwidth used, and 0.75 as the buffered fraction toward the live
        // edge needed to switch up.
        return AdaptiveTrackSelection.Factory(10000, 25000, 25000, 0.7f, 0.75f, Clock.DEFAULT)
    }

    /**
     * Falling behind the live window re-prepares the current content instead of failing, and
     * setPreparingState reloads the source with its position reset. Any other error moves the
     * content type to ERROR, with a generic Exception standing in for null.
     */
    private fun processError(error: PlaybackException?) {
        if (error?.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            val type = playerContentType.copyWithState(State.PREPARING)
            setState(type)
        } else {
            val currentContentType =
                playerContentType.copyWithState(
                    State.ERROR(error ?: Exception("Unknown error"))
                )
            setState(currentContentType)
        }
    }

    /**
     * Turns off the first text renderer that has track groups, clears its overrides and announces
     * subtitles off; returns false when tracks are not mapped yet or no such renderer exists.
     */
    override fun disableSubtitles(): Boolean {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return false
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            if (!trackGroups.isEmpty) {
                if (exoPlayer?.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters().setTunnelingEnabled(mIsTunnelingEnabled)
                            .setRendererDisabled(
                                rendererIndex,
                                true
                            ).clearSelectionOverrides(rendererIndex)
                    )

                    PlayerSubtitleStateBus.postPlayerSubtitleState(
                        PlayerSubtitleState.SubtitleChanged(false, null)
                    )
                    selectedSubtitle = null
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rejects null or invalid subtitles. Selection works through a language preference: the first
     * text renderer with tracks is enabled with the subtitle's label as preferred text language
     * and its overrides are cleared, so the selector picks the exact track.
     */
    override fun enableSubtitles(subtitles: Subtitle?): Boolean {
        if (subtitles == null || !subtitles.isValid()) return false
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return false

        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            if (trackGroups.length == 0) continue

            if (exoPlayer?.getRendererType(rendererIndex) != C.TRACK_TYPE_TEXT) continue

            trackSelector.setParameters(
                trackSelector.buildUponParameters()
                    .setTunnelingEnabled(mIsTunnelingEnabled)
                    .setRendererDisabled(rendererIndex, false)
                    .setPreferredTextLanguage(subtitles.label).clearSelectionOverrides(rendererIndex)
            )

            PlayerSubtitleStateBus.postPlayerSubtitleState(
                PlayerSubtitleState.SubtitleChanged(true, subtitles)
            )
            selectedSubtitle = subtitles

            return true
        }

        return false
    }

    /**
     * Cycles through every subtitle and then off. Example: with queue [A, B], successive calls
     * enable A, enable B, then refill to [A, B] and disable, and the next call enables A again.
     */
    override fun selectNextSubtitle() {
        val nextSubtitle = subtitlesQueue.poll()
        if (nextSubtitle != null) {
            enableSubtitles(nextSubtitle)
        } else {
            subtitlesQueue.addAll(availableSubtitles)
            disableSubtitles()
        }
    }

    /**
     * Works like disableSubtitles but posts no bus event. When track info is missing it returns
     * before clearing isFirstInit, so the next setup tries again.
     */
    private fun disableSubtitlesOnInit() {
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
            val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
            if (!trackGroups.isEmpty) {
                if (exoPlayer?.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters()
                            .setTunnelingEnabled(mIsTunnelingEnabled)
                            .setRendererDisabled(rendererIndex, true)
                            .clearSelectionOverrides(rendererIndex)
                    )
                    selectedSubtitle = null
                }
            }
        }
        isFirstInit = false
    }

    @SuppressLint("CheckResult")
    private fun setUpSubtitles(availableSubtitles: List<Subtitle>) {
        if (isFirstInit) {
            disableSubtitlesOnInit()
        }

        subtitlesQueue.clear()
        subtitlesQueue.addAll(availableSubtitles)

        val currentSubtitle = selectedSubtitle
        if (currentSubtitle != null && availableSubtitles.isNotEmpty()) {
            while (subtitlesQueue.isNotEmpty()) {
                if (currentSubtitle == subtitlesQueue.poll()) {
                    enableSubtitles(currentSubtitle)
                    break
                }
            }
        }
    }

    private fun buildMediaSource(
        context: Context,
        userAgent: String,
        stream: Stream,
        valvoroTeleportConfiguration: ValvoroTeleportConfiguration?,
        overrideExtension: String? = null,
        drmSessionManager: DrmSessionManager?,
    ): MediaSource {
        // The override extension, when given, is read as a file suffix to infer the type;
        // otherwise the stream URL decides.
        val type = if (TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(Uri.parse(stream.url))
        } else {
            Util.inferContentType(".$overrideExtension")
        }

        val dataSourceFactory = buildDataSourceFactory(
            context,
            userAgent,
            bandwidthMeter,
            valvoroTeleportConfiguration,
            stream
        )
        val mediaItem = MediaItem.fromUri(Uri.parse(stream.url))

        // The DRM manager is attached to DASH sources only; any type other than HLS, DASH or
        // TYPE_OTHER throws, which propagates out of prepareVideo before setState runs.
        return when (type) {
            C.TYPE_HLS -> {
                HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
            }

            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)

            C.TYPE_DASH -> {
                DefaultMediaSourceFactory(dataSourceFactory)
                    .apply {
                        if (drmSessionManager != null) {
                            setDrmSessionManagerProvider {
                                drmSessionManager
                            }
                        }
                    }.createMediaSource(mediaItem)
            }

            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Buffer thresholds come straight from the caller; preferring time over size means the buffer
     * keeps filling to its minimum duration even after the target byte size is reached.
     */
    private fun initLoadControl(loadControlsProperties: LoadControlsProperties): DefaultLoadControl {
        logger.w(TAG, "Create buffering time load control settings: $loadControlsProperties")
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                loadControlsProperties.minBufferMs,
                loadControlsProperties.maxBufferMs,
                loadControlsProperties.bufferForPlaybackMs,
                loadControlsProperties.bufferForPlaybackAfterRebufferMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    private fun buildDataSourceFactory(
        context: Context,
        userAgent: String,
        bandwidthMeter: DefaultBandwidthMeter,
        valvoroTeleportConfiguration: ValvoroTeleportConfiguration?,
        stream: Stream,
    ): DataSource.Factory {
        // The plain HTTP path is used when no teleport API key is configured, when the stream is a
        // MainStream, or when the resolved mode is OFF.
        if (valvoroTeleportConfiguration?.apiKey == null
            || stream is MainStream || currentPeeringMode == PeeringMode.OFF
        ) {
            return DefaultDataSource.Factory(
                context,
                buildHttpDataSourceFactory(userAgent, bandwidthMeter)
            )
        }

        // The teleport factory receives a lambda, so it reads the live totalBufferedDuration each
        // time it invokes it instead of a snapshot.
        val teleportDataSourceFactory = TeleportInstanceHolder.getTeleportDataSourceFactory(
            valvoroTeleportConfiguration = valvoroTeleportConfiguration,
            totalBufferedDuration = { totalBufferedDuration },
            context = context,
            peeringMode = currentPeeringMode
        )
        // On this path the listener sits on the outer DefaultDataSource factory, so the meter sees
        // that source's transfers.
        return DefaultDataSource.Factory(context, teleportDataSourceFactory)
            .setTransferListener(
                buildTeleportBandwidthTransferListener(bandwidthMeter)
            )
    }

    /**
     * Forwards every callback to the meter unchanged and, after each finished transfer, offers the
     * updated estimate for publishing.
     */
    private fun buildTeleportBandwidthTransferListener(
        bandwidthMeter: DefaultBandwidthMeter
    ): TransferListener {
        // Feeds the bandwidth meter and publishes the new estimate after each transfer.
        return object : TransferListener {
            override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferInitializing(source, dataSpec, isNetwork)
            }

            override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferStart(source, dataSpec, isNetwork)
            }

            override fun onBytesTransferred(
                source: DataSource,
                dataSpec: DataSpec,
                isNetwork: Boolean,
                bytesTransferred: Int
            ) {
                bandwidthMeter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)
            }

            override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferEnd(source, dataSpec, isNetwork)
                publishBandwidthEstimateIfNeeded(bandwidthMeter)
            }
        }
    }

    /**
     * Plain HTTP factory with the same meter forwarding; its timeouts are fixed at 8_000 ms, while
     * the timeouts given to prepareVideo reach only the DRM license requests.
     */
    private fun buildHttpDataSourceFactory(
        userAgent: String,
        bandwidthMeter: DefaultBandwidthMeter,
    ): HttpDataSource.Factory {
        // Feeds the bandwidth meter and publishes the new estimate after each transfer.
        val trafficListener = object : TransferListener {
            override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferInitializing(source, dataSpec, isNetwork)
            }

            override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferStart(source, dataSpec, isNetwork)
            }

            override fun onBytesTransferred(
                source: DataSource,
                dataSpec: DataSpec,
                isNetwork: Boolean,
                bytesTransferred: Int
            ) {
                bandwidthMeter.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred)
            }

            override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
                bandwidthMeter.onTransferEnd(source, dataSpec, isNetwork)
                publishBandwidthEstimateIfNeeded(bandwidthMeter)
            }
        }
        return DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setTransferListener(trafficListener)
            .setConnectTimeoutMs(8_000)
            .setReadTimeoutMs(8_000)
    }

    /**
     * Nothing is published while the meter still holds the session baseline and nothing has been
     * published yet, before the first timeline, or when the value equals the last one published.
     * Example: with a baseline of 2_000_000, a transfer ending at 2_000_000 is skipped, a later
     * 3_500_000 is published once, and a repeated 3_500_000 is skipped.
     */
    internal fun publishBandwidthEstimateIfNeeded(bandwidthMeter: DefaultBandwidthMeter) {
        val bitrateEstimate = bandwidthMeter.bitrateEstimate.coerceAtLeast(0L)
        if (bandwidthEstimateBps == 0L &&
            bitrateEstimate == sessionStartBandwidthEstimateBps
        ) {
            return
        }
        if (!isBandwidthEstimateReadyToPublish) {
            return
        }
        if (bandwidthEstimateBps == bitrateEstimate) {
            return
        }
        bandwidthEstimateBps = bitrateEstimate
        bandwidthEstimateCallback?.onBandwidthEstimateChanged(bitrateEstimate)
    }

    /**
     * These setters only update qualityRules; the limits take effect the next time selectQuality
     * or setAutoQuality runs.
     */
    override fun setMaxResolution(height: Int, width: Int) {
        qualityRules.setMaxResolution(height, width)
    }

    override fun setForceCappingBitrate(bitrate: Int?) {
        qualityRules.setForceCappingBitrate(bitrate)
    }

    override fun setAestheteCappingBitrate(bitrate: Int?) {
        qualityRules.setAestheteCappingBitrate(bitrate)

    }

    override fun setAutoCappingIsEnabled(isAutoCappingEnabled: Boolean) {
        qualityRules.setAutoCappingIsEnabled(isAutoCappingEnabled)
    }

    /**
     * Posts the wall-clock position computed in onTimelineChanged.
     */
    private fun sendCurrentTimestamp(timestamp: Long) {
        logger.d(TAG, "sendCurrentTimestamp() timestamp: $timestamp")
        MetadataStateBus.postMetadataState(MetadataState.MetadataChanged(timestamp = timestamp))
    }

    /**
     * Returns 0 without a player or when the read throws.
     */
    override val currentPosition: Long
        get() {
        if (this.exoPlayer != null) {
            return try {
                exoPlayer?.currentPosition ?: 0L
            } catch (e: Exception) {
                logger.e(TAG, e.message)
                0L
            }
        } else {
            return 0L
        }
    }

    /**
     * Returns 0 without a player or on error; currentTimestamp and onTimelineChanged use this
     * index to pick the window.
     */
    override val currentWindowIndex: Int
        get() {
        if (this.exoPlayer != null) {
            return try {
                exoPlayer?.let {
                    it.currentMediaItemIndex
                } ?: 0
            } catch (e: Exception) {
                logger.e(TAG, e.message)
                0
            }
        } else {
            return 0
        }
    }

    /**
     * Recomputes the effective mode and pushes it to the shared teleport instance; the choice
     * between the plain and teleport data source is made again only at the next prepareVideo.
     */
    override fun enableP2p() {
        isP2pEnabled = true
        resolveP2pMode()
        TeleportInstanceHolder.setPeeringMode(currentPeeringMode)
    }

    override fun disableP2p() {
        isP2pEnabled = false
        resolveP2pMode()
        TeleportInstanceHolder.setPeeringMode(currentPeeringMode)
    }

    private fun resolveP2pMode() {
        // Before any source has been prepared, the balancer mode passed on is null.
        val sourceMode = sourceInfo?.p2pMode
        currentPeeringMode = P2pModeResolver.resolve(
            isFeatureAllowed = isP2pEnabled,
            balancerMode = sourceMode,
        )
    }

    /**
     * Returns false while the seek cannot happen yet (no player, empty timeline, unknown window
     * start) and keeps the target pending for onTimelineChanged; returns true when nothing was
     * pending or a seek was issued. Targets before the first window seek to 0, and targets past
     * its end seek 15 s before the end, never below 0. Example: start 1_000_000, duration
     * 3_600_000 and target 5_000_000 give offset 4_000_000, so it seeks to 3_585_000.
     */
    private fun tryDvrSeek(): Boolean {
        val timestamp = dvrSeekTimestamp ?: return true
        val player = exoPlayer ?: return false
        if (player.currentTimeline.isEmpty) return false

        val timeline = player.currentTimeline
        val liveWindow = timeline.getWindow(0, Timeline.Window())
        if (liveWindow.windowStartTimeMs == C.TIME_UNSET) return false

        // Cleared before seeking so that the next timeline change does not repeat the seek.
        dvrSeekTimestamp = null
        val positionMs = timestamp - liveWindow.windowStartTimeMs
        when {
            positionMs in 0..liveWindow.durationMs -> seekTo(positionMs)
            positionMs < 0 -> {
                logger.w(TAG, "!! seeking to start")
                seekTo(0L)
            }
            else -> {
                logger.w(TAG, "!! seeking to end")
                val lastSegmentStartTime =
                    liveWindow.durationMs - DVR_LIVE_EDGE_SAFETY_MS
                seekTo(lastSegmentStartTime.coerceAtLeast(0L))
            }
        }
        return true
    }
    /**
     * Each setter replaces the previous listener; only one of each callback is kept.
     */
    override fun setDrmChangeListener(drmCallBack: DrmCallBack) {
        this.drmCallBack = drmCallBack
    }

    override fun setBufferingListener(bufferingCallback: BufferingCallback) {
        this.bufferingCallback = bufferingCallback
    }

    override fun setPlaybackStateListener(playbackStateCallback: PlaybackStateCallback) {
        this.playbackStateCallback = playbackStateCallback
    }

    override fun setBandwidthEstimateListener(bandwidthEstimateCallback: BandwidthEstimateCallback) {
        this.bandwidthEstimateCallback = bandwidthEstimateCallback
    }

    /**
     * Duration of the current window; 0 without a player or with an empty timeline.
     */
    override val liveWindowDuration: Long
        get() {
        val player = exoPlayer ?: return 0L
        val timeline = player.currentTimeline
        if (timeline.isEmpty) return 0L

        val window = Timeline.Window()
        timeline.getWindow(player.currentMediaItemIndex, window)
        return window.durationMs
    }

    /**
     * Distance behind the live edge; C.TIME_UNSET becomes 0.
     */
    override val liveOffset: Long
        get() {
        val liveOffset = exoPlayer?.currentLiveOffset ?: 0L
        return if (liveOffset == C.TIME_UNSET) 0L else liveOffset
    }

    /**
     * Width and height as displayed, after rotation.
     */
    data class Resolution(val width: Int, val height: Int)

    companion object {
        private val TAG = VideoPlayerImpl::class.java.simpleName

        /**
         * Margin kept from the live window's end when a DVR target lies past it.
         */
        private const val DVR_LIVE_EDGE_SAFETY_MS = 15_000L
    }
}
