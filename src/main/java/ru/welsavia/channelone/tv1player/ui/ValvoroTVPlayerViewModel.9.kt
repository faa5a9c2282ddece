package ru.welsavia.channelone.tv1player.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import ru.welsavia.channelone.tv1player.api.OrbitInfoProvider
import ru.welsavia.channelone.tv1player.api.SecondaryApiErrorListener
import ru.welsavia.channelone.tv1player.api.StreamInfoProvider
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.CatchUpPositionManager
import ru.welsavia.channelone.tv1player.player.CommonPlayerInterface
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.OnChromeCastStateChangedListener
import ru.welsavia.channelone.tv1player.player.VideoPanelPresenter
import ru.welsavia.channelone.tv1player.player.VideoPlayer
import ru.welsavia.channelone.tv1player.player.ValvoroTVPlayerFragmentListeners
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.listeners.ContentSwitcher
import ru.welsavia.channelone.tv1player.player.model.AdPlayerSettings
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent
import ru.welsavia.channelone.tv1player.providers.SocdemProvider
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.IdHelper
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.PreferencesHelper

@Suppress("TooManyFunctions", "LargeClass")
class ValvoroTVPlayerViewModel() : ViewModel(), CompletionCallbacks, DrmCallBack,
    BufferingCallback {

    private val applicationContext: Context
    private val secondaryApiErrorListener: SecondaryApiErrorListener
    private val catchUpPositionManager: CatchUpPositionManager
    private var userFrequencyManager: UserFrequencyManager
    private val contentModeManager: ContentModeManager
    private val preferencesHelper: PreferencesHelper
    /**
     * This must be assigned before updateSocdem or fetchOrbitAndStreamInfo runs. Otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    private var externalListeners: ValvoroTVPlayerFragmentListeners
    private var pendingFragmentViewParams: FragmentViewParams? = null
    private var currentOrbitInfoProvider: OrbitInfoProvider? = null
    private var currentStreamInfoProvider: StreamInfoProvider? = null
    private var viewHeight = 0
    private var viewWidth = 0
    private var onChromeCastStateChangedListener: OnChromeCastStateChangedListener? = null
    private var playerSetupFullJob: Job? = null
    private var reserveFlagCheckerJob: Job? = null
    private var beforeForceCappingCheckJob: Job? = null
    private var forceCappingCheckerJob: Job? = null
    private var bufferingTimeoutCheckerJob: Job? = null
    private var videoPanelPresenter: VideoPanelPresenter? = null
    private var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    private val apiMustacheResolver: ApiMustacheResolver
    private val videoPlayer: CommonPlayerInterface
    private val viewModelScope: CoroutineScope
    private val _uiEvents: MutableSharedFlow<PlayerUiEvent>
    private val _isFirstPlayOrAd: AtomicBoolean
    private val _isFirstPlayMainContent: AtomicBoolean
    private val _isPictureInPicture: AtomicBoolean
    private val contentSwitcher: ContentSwitcher

    /**
     * The stream provider's active call is cancelled and the reference dropped, so a later fetch
     * starts from a fresh provider.
     */
    private fun cancelActiveLiveStreamInfoProviderCall() {
        currentStreamInfoProvider?.cancelActiveCall()
        currentStreamInfoProvider = null
    }

    /**
     * Only the reference is cleared here; no call is made on the provider.
     */
    private fun cancelActiveOrbitInfoProviderCall() {
        currentOrbitInfoProvider = null
    }

    /**
     * Each cancel helper also nulls its job, so calling it again, or with no job started, does
     * nothing.
     */
    private fun cancelBufferingTimeoutCheckerJob() {
        bufferingTimeoutCheckerJob?.cancel()
        bufferingTimeoutCheckerJob = null
    }

    private fun cancelBeforeForceCappingCheckJob() {
        beforeForceCappingCheckJob?.cancel()
        beforeForceCappingCheckJob = null
    }

    private fun cancelForceCappingCheckerJob() {
        forceCappingCheckerJob?.cancel()
        forceCappingCheckerJob = null
    }

    private fun cancelReserveFlagCheckerJob() {
        reserveFlagCheckerJob?.cancel()
        reserveFlagCheckerJob = null
    }

    private fun cancelPlayerSetupFullJob() {
        playerSetupFullJob?.cancel()
        playerSetupFullJob = null
    }

    private fun releasePlayer() {
        // The shared player state is reset to NULL before the player stops.
        videoPlayer.state = VideoPlayer.ContentType.NULL(VideoPlayer.State.NULL)
        valvoroTVPlayer?.stop()
        valvoroTVPlayer = null
        videoPanelPresenter?.release()
        videoPanelPresenter = null
    }

    private suspend fun updateSocdem(isStart: Boolean) {
        val playerConfiguration = getPlayerConfiguration()
        val socdemConfig = playerConfiguration.socdem

        // Socdem data is requested only when both the API URL and the token are non-empty.
        // Otherwise the update is skipped silently.
        if (!socdemConfig.apiUrl.isNullOrEmpty() && !socdemConfig.token.isNullOrEmpty()) {
            SocdemProvider.updateSocdemData(
                applicationContext = applicationContext,
                socdemConfig = socdemConfig,
                currentApiUrl = socdemConfig.apiUrl,
                isStart = isStart,
                retrofit = retrofit,
                apiMustacheResolver = apiMustacheResolver,
                epgId = getPlayerConfiguration().epgId,
                valvoroStatisticTracker = getTrackerForLegacyIntegration()
            )
        }
    }

    /**
     * Any previous player and panel presenter are released first, so only one
     * ModernValvoroTVPlayer and one VideoPanelPresenter pair is held at a time.
     */
    private fun createPlayer() {
        if (valvoroTVPlayer != null || videoPanelPresenter != null) {
            releasePlayer()
        }

        // Without view params no player is built. The user gets an LS error dialog with a freshly
        // generated code, and the old player is already released.
        val fragmentViewParams = pendingFragmentViewParams ?: run {
            val individualErrorCode = IdHelper.generateErrorCode()

            // createPlayer is not suspending, so the emit into the shared flow runs in its own
            // coroutine.
            viewModelScope.launch {
                _uiEvents.emit(
                    PlayerUiEvent.ShowErrorDialog(
                        errorId = ErrorId.LS,
                        message = individualErrorCode,
                        isCloseActivity = getPlayerConfiguration().isCloseActivityWhenNegative
                    )
                )
            }

            return
        }

        val adPlayerSettings = AdPlayerSettings(
            adLoadOnQuartile = getPlayerConfiguration().adLoadOnQuartile,
            midrollSlotDurationBehaviour = getPlayerConfiguration().midrollSlotDurationBehaviour,
            onAdClickedAction = { adClickUrl ->
                externalListeners.adClickListener?.onAdClicked(adClickUrl)
            },
            isUseMultiVast = getPlayerConfiguration().isUseMultiVast
        )

        val videoPanelPresenterLocal = VideoPanelPresenter(
            videoPanel = fragmentViewParams.liveStreamVideoPanel,
            videoPlayer = videoPlayer,
            logging = Loggi,
            scope = viewModelScope
        ).also { videoPanelPresenter = it }

        // The three AtomicBoolean flags are read once here, so the new player gets their values at
        // creation time and later changes do not reach it.
        val valvoroTVPlayerLocal = ModernValvoroTVPlayer(
            context = applicationContext,
            player = videoPlayer,
            panel = fragmentViewParams.liveStreamVideoPanel,
            adContainer = fragmentViewParams.adContainerViewGroup,
            tvisAdContainer = fragmentViewParams.tvisContainer,
            videoContainer = fragmentViewParams.videoContainer,
            completionCallbacks = this,
            adEventsListener = externalListeners.adEventsListener,
            isPictureInPicture = _isPictureInPicture.get(),
            isFirstPlayOrAd = _isFirstPlayOrAd.get(),
            isFirstPlayMainContent = _isFirstPlayMainContent.get(),
            adPlayerSettings = adPlayerSettings,
            playerConfiguration = getPlayerConfiguration(),
            valvoroStatisticTracker = getTrackerForLegacyIntegration(),
            playerInitStartTimeStamp = fragmentViewParams.playerInitStartTime,
            vastViewOverlayProducer = externalListeners.vastViewOverlayProducer,
            preferencesHelper = preferencesHelper,
            contentModeManager = contentModeManager,
            catchUpPositionManager = catchUpPositionManager,
            videoPanelPresenter = videoPanelPresenterLocal,
            userFrequencyManager = userFrequencyManager,
            contentSwitcher = contentSwitcher,
            playerCallbacks = videoPlayer
        ).also { valvoroTVPlayer = it }

        // cappings
        if (getPlayerConfiguration().isAutoCappingEnabled) {
            // The height goes first and the width second. Both stay 0 until the view size has been
            // stored.
            valvoroTVPlayerLocal.setMaxResolution(viewHeight, viewWidth)
        }

        if (getPlayerConfiguration().isForcedCappingEnabled) {
            valvoroTVPlayerLocal.setForceCappingBitrate(
                getPlayerConfiguration().forcedCappingMaxBitrateBps
            )
        }

        // Aesthete capping is never applied when the configuration marks a TV player.
        if (getPlayerConfiguration().isAestheteCappingEnabled && !getPlayerConfiguration().isTvPlayer) {
            valvoroTVPlayerLocal.setAestheteCappingBitrate(
                getPlayerConfiguration().aestheteCappingMaxBitrateBps
            )
        }

        // This is called whatever the flag is, so a disabled configuration explicitly switches
        // auto capping off.
        valvoroTVPlayerLocal.setAutoCappingIsEnabled(
            getPlayerConfiguration().isAutoCappingEnabled
        )

        // The display is attached only after all capping limits have been set on the player.
        valvoroTVPlayerLocal.display = fragmentViewParams.videoContainer

        // The Chromecast listener is handed over only if one was registered, so the player's
        // listener is otherwise left as it is.
        onChromeCastStateChangedListener?.let { valvoroTVPlayerLocal.onChromeCastStateAvailableListener = it }
    }

    private suspend fun fetchOrbitAndStreamInfo(shouldTrackContentStartOnStart: Boolean = false) {
        // A new provider replaces any earlier one on every fetch.
        currentOrbitInfoProvider = OrbitInfoProvider(
            retrofit = retrofit,
            playerConfiguration = getPlayerConfiguration(),
            secondaryApiErrorListener = secondaryApiErrorListener,
        )
        // If setUpCurrentOrbit yields null, no orbit is sent and no stream data is collected.
        currentOrbitInfoProvider
            ?.setUpCurrentOrbit()
            ?.also { currentOrbitInfoResult ->
                sendSelectedOrbit(currentOrbitInfoResult.orbitInfo)
                // The selected orbit is sent before stream collection starts, using the same
                // result's data source and tracking data.
                collectStreamData(
                    liveStreamApiDataSource = currentOrbitInfoResult.liveStreamApiDataSource,
                    orbitTrackingData = currentOrbitInfoResult.orbitTrackingData,
                    shouldTrackContentStartOnStart = shouldTrackContentStartOnStart
                )
            }
    }
}
