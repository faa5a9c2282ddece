package ru.welsavia.channelone.tv1player.ui

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.OrbitInfoProvider
import ru.welsavia.channelone.tv1player.api.SecondaryApiErrorListener
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.api.model.LiveStreamApiDataSource
import ru.welsavia.channelone.tv1player.api.model.LiveStreamResult
import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.exceptions.EmptyUrlsQueueException
import ru.welsavia.channelone.tv1player.exceptions.StreamException
import ru.welsavia.channelone.tv1player.player.LiveStreamInfoResolver
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.PlayerDataSourceMapper
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.GeoInfo
import ru.welsavia.channelone.tv1player.player.model.OrbitDependentlyDataSource
import ru.welsavia.channelone.tv1player.player.model.OrbitInfo
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.player.model.mapper.GeoInfoMapper
import ru.welsavia.channelone.tv1player.player.model.mapper.OrbitDependentlyDataSourceMapper
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.DrmUtils
import ru.welsavia.channelone.tv1player.util.IdHelper
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.QualityUtils
import ru.welsavia.channelone.tv1player.util.StringUtils

internal class ValvoroTVPlayerViewModel(
    private val viewModelScope: CoroutineScope,
    private val secondaryApiErrorListener: SecondaryApiErrorListener,
    private val apiMustacheResolver: ApiMustacheResolver,
    private val contentModeManager: ContentModeManager,
    private var externalListeners: ValvoroTVPlayerFragmentListeners
) : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {

    private var isPlayAfterInit: Boolean = false
    private var isRestoring: Boolean = false

    private var drmInfo: DrmInfo? = null


    private var liveStreamInfoResolver: LiveStreamInfoResolver? = null
    private var geoInfo: GeoInfo? = null
    private var orbitDependentlyDataSource: OrbitDependentlyDataSource? = null
    private var currentStreamInfoProvider: StreamInfoProvider? = null
    private var epgProvider: EpgProvider? = null

    private var currentOrbitInfoProvider: OrbitInfoProvider? = null

    private lateinit var retrofit: Retrofit
    private var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    /**
     * No replay or buffer: only collectors active at emit time receive an event.
     */
    private val _uiEvents = MutableSharedFlow<PlayerUiEvent>()
    /**
     * These flags are read once per startPlayer call. A change takes effect at the next start.
     */
    private val _needToShowPreRoll = AtomicBoolean()
    private val _needToShowCatchupPreRoll = AtomicBoolean()
    private val _isHidden = AtomicBoolean()

    private fun sendSelectedOrbit(orbitInfo: OrbitInfo) {
        Loggi.d("SELECTED_TIMEZONE_VM", "selected orbit is: $orbitInfo")
        // An epgId of -1 skips EPG tracking, but the listener is still notified.
        if (orbitInfo.epgId != -1) {
            trackEpgIdUpdate(orbitInfo.epgId.toString())
        }
        externalListeners.valvoroTVPlayerListener.onOrbitChanged(orbitInfo)
    }

    private suspend fun collectStreamData(
        liveStreamApiDataSource: LiveStreamApiDataSource,
        orbitTrackingData: OrbitTrackingData,
        shouldTrackContentStartOnStart:Boolean = false
    ) {
        // The EPG provider must be created before it is tracked on the next line.
        initEpgProvider(liveStreamApiDataSource.epgUrl)
        trackEpgProviderUpdate(epgProvider)
        trackOrbitDataUpdate(orbitTrackingData = orbitTrackingData)

        // The resolver's CDN domain is overwritten only when one is configured. Otherwise it keeps
        // its current value.
        playerConfiguration.customCdnDomain?.let {
            apiMustacheResolver.customCdnDomain = it
        }

        // The orbit info provider is reset whenever new stream data arrives.
        currentOrbitInfoProvider = null
        orbitDependentlyDataSource = OrbitDependentlyDataSourceMapper.map(liveStreamApiDataSource)
        currentStreamInfoProvider = StreamInfoProvider(
            retrofit,
            liveStreamApiDataSource,
            apiMustacheResolver,
            playerConfiguration.valvoroTeleportConfiguration
        )

        requestLiveStreamInfo(shouldTrackContentStartOnStart)
    }

    private fun startPlayer(autoPlayback: Boolean,shouldTrackContentStartOnStart:Boolean = false) {
        initDrmInfo()
        isRestoring = false
        val streamToPlay: SourceInfo
        // A failed URL queue maps to LS. A missing actual stream is thrown as
        // IllegalArgumentException and maps to API1EM, and so does any IllegalArgumentException
        // from getActualStream.
        try {
            streamToPlay = getActualStream()?.streamToPlay
                ?: throw IllegalArgumentException("No stream data")
        } catch (e: EmptyUrlsQueueException) {
            processError(ErrorId.LS, null)
            return
        } catch (e: IllegalArgumentException) {
            processError(ErrorId.API1EM, null)
            return
        }
        val source = PlayerDataSourceMapper.mapDataToLivePlayerDataSource(
            streamToPlay = streamToPlay,
            drmInfo = drmInfo,
            playerConfiguration = playerConfiguration,
            autoPlayback = autoPlayback,
            geoInfo = geoInfo,
            orbitDependentlyDataSource = orbitDependentlyDataSource,
            secondaryApiErrorListener = secondaryApiErrorListener,
            needToShowPreRoll = _needToShowPreRoll.get(),
            needToShowCatchupPreRoll = _needToShowCatchupPreRoll.get()
        )
        // The query is null when the stream URL has no query part.
        trackStreamPathParamsUpdate(Uri.parse(streamToPlay.stream.url).query)

        // Quality is set before start so the stored choice applies to this source.
        valvoroTVPlayer?.selectedQuality = QualityUtils.getFromSharedPreferences()
        valvoroTVPlayer?.start(
            source = source,
            isHidden = _isHidden.get(),
            epgProvider = epgProvider,
            shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
        )
        // emit suspends, so it runs in a coroutine. With no subscriber and no replay on this flow,
        // the event is dropped.
        viewModelScope.launch {
            _uiEvents.emit(PlayerUiEvent.HideValvoroWelcomeMessage)
        }
    }

    /**
     * drmInfo is cleared unless the current stream needs DRM, so a later stream without DRM does
     * not reuse it.
     */
    private fun initDrmInfo() {
        getActualStream()?.let {
            if (it.isNeedDrmInfo) {
                generateDrmInfo()
                return
            }
        }
        drmInfo = null
    }

    private fun generateDrmInfo() {
        try {
            drmInfo = DrmInfo(
                scheme = DrmUtils.DrmScheme.WIDEVINE.schemeName,
                url = playerConfiguration.apiSecureUrl,
                requestHeaders = emptyArray(),
                multiSession = false
            )
        } catch (e: UnsupportedDrmException) {
            e.printStackTrace()
        }
    }

    /**
     * Loading results are ignored. Each Success restarts the player with the updated data.
     */
    private suspend fun requestLiveStreamInfo(shouldTrackContentStartOnStart:Boolean = false) {
        currentStreamInfoProvider?.requestLiveStreamInfo(
            contentMode = contentModeManager.currentMode,
            // A balancer is only passed for VOD content
            balancerId = (contentModeManager.currentMode as? ContentMode.Vod)?.program?.vod?.balancer
        )?.collect { result ->
            when (result) {
                is LiveStreamResult.Error -> {
                    // The provider is dropped only in Live mode. Other modes keep it after an
                    // error.
                    if (contentModeManager.currentMode is ContentMode.Live) {
                        currentStreamInfoProvider = null
                    }
                    // One error code is shared by the tracking event and processError, so both
                    // report the same failure.
                    val errorCode = IdHelper.generateErrorCode()
                    trackMainContentPlaybackError(
                        StringUtils.createErrorTitle(result.error),
                        StreamException("Stream balancer config fetch error"),
                        errorCode,
                        result.error
                    )
                    processError(result.error, errorCode)
                }
                is LiveStreamResult.Loading -> Unit
                is LiveStreamResult.Success -> {
                    // For Dvr and Vod, geoInfo becomes null when the result has no dvr or vod
                    // section. Idle and Live both read the live section.
                    geoInfo = when(contentModeManager.currentMode) {
                        is ContentMode.Dvr -> result.data.dvr?.let { GeoInfoMapper.mapToGeoInfo(it) }
                        is ContentMode.Idle -> GeoInfoMapper.mapToGeoInfo(result.data.live)
                        is ContentMode.Live -> GeoInfoMapper.mapToGeoInfo(result.data.live)
                        is ContentMode.Vod -> result.data.vod?.let { GeoInfoMapper.mapToGeoInfo(it) }
                    }

                    // The resolver is built once, from the first successful result. After that it
                    // is only updated, so srcOrder and initialBitrate apply to the first result
                    // only.
                    if (liveStreamInfoResolver == null) {
                        liveStreamInfoResolver = LiveStreamInfoResolver(
                            liveStreamData = result.data,
                            sourceOrder = playerConfiguration.srcOrder,
                            desiredPlaylistWidth = playerConfiguration.initialBitrate
                        )
                    } else {
                        liveStreamInfoResolver?.updateWith(
                            newLiveStreamData = result.data
                        )
                    }
                    // Autoplay happens only when playback after init was requested and no restore
                    // is pending. startPlayer clears isRestoring, so later successful results may
                    // autoplay.
                    startPlayer(!isRestoring && isPlayAfterInit,shouldTrackContentStartOnStart)
                }
                is LiveStreamResult.SecondaryApiParseResponseError -> {
                    // Secondary API errors are only forwarded to the listener. Playback is neither
                    // started nor stopped.
                    secondaryApiErrorListener.onParseResponseError(
                        apiUrl = result.apiUrl,
                        t = result.e
                    )
                }
                is LiveStreamResult.SecondaryApiRequestHttpError -> {
                    secondaryApiErrorListener.onRequestHttpErrorCode(
                        httpErrorCode = result.httpErrorCode,
                        apiUrl = result.apiUrl,
                        t = result.e
                    )
                }
            }
        }
    }

}
