package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList
import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.epg.EpgApiListener
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.epg.InternalEpgListener
import ru.welsavia.channelone.tv1player.epg.model.ClientProgram
import ru.welsavia.channelone.tv1player.epg.model.EpgInitialData
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.internetrestriction.WhiteListChecker
import ru.welsavia.channelone.tv1player.p2p.checker.FeatureCheckerManager
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.util.GaidProvider

class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {

    companion object

    private val apiMustacheResolver = ApiMustacheResolver()

    private var epgProvider: EpgProvider? = null

    private val featureCheckerManager: FeatureCheckerManager = FeatureCheckerManager()

    private val whiteListChecker: WhiteListChecker = WhiteListChecker()

    /**
     * Runs at most once per provider: it does nothing while a provider exists or when there is no
     * EPG URL. After releaseEpgProvider it can create a new one.
     */
    private suspend fun initEpgProvider(epgUrl: String?) {
        if (epgProvider != null) return
        if (epgUrl == null) return

        val epgApiListener = object : EpgApiListener {
            override fun onEpgApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String, e: Throwable?) {
                secondaryApiErrorListener.onRequestHttpErrorCode(httpErrorCode, apiUrl, e)
            }

            override fun onEpgApiParseResponseError(apiUrl: String, e: Throwable?) {
                secondaryApiErrorListener.onParseResponseError(apiUrl, e)
            }
        }
        val internalEpgListener = object : InternalEpgListener {
            override fun newProgramStarted(program: Program) {
                if (contentModeManager.currentMode is ContentMode.Live) {
                    // Для livestream обновляем currentProgram, если плеер не на паузе
                    if (valvoroTVPlayer?.state != VideoPlayer.State.PAUSED) {
                        _currentProgram.value = program
                    }
                    processNewProgramStart(program, false)
                }
                // The VOD list is rebuilt and reloaded on every program change, in any content
                // mode.
                if (playerConfiguration.isVodEnabled) {
                    vodPrograms = getVodPrograms()
                    viewModelScope.launch {
                        loadVodProgramsOnStart()
                    }
                }
            }

            override fun onTvisUrlChanged() {
                valvoroTVPlayer?.let { player ->
                    val state = player.state
                    // The TVIS service is started only for a player that is neither NULL nor
                    // STOPPED.
                    if (state != VideoPlayer.State.NULL && state != VideoPlayer.State.STOPPED) {
                        player.startTvisServiceIfNeed()
                    }
                }
            }

            override fun onProgramsUpdate(programs: List<Program>, isProgramListChanged: Boolean) {
                if (playerConfiguration.isVodEnabled) {
                    vodPrograms = getVodPrograms()
                    viewModelScope.launch {
                        refreshVodPrograms()
                    }
                }
                // In Live mode the current program is refreshed on every update, even when the
                // list itself is unchanged.
                epgProvider?.currentProgram?.let { currentProgram ->
                    // Для livestream просто обновляем currentProgram
                    if (contentModeManager.currentMode == ContentMode.Live) {
                        _currentProgram.value = currentProgram
                    }
                }
                if (isProgramListChanged) {
                    // The program list is applied on the Main dispatcher, and only when the list
                    // actually changed.
                    viewModelScope.launch(Dispatchers.Main) {
                        applyProgramsUpdate(programs)
                    }
                }
            }
        }
        val provider = EpgProvider(
            epgInitialData = EpgInitialData(
                epgUrl,
                playerConfiguration.epgApiRequestRepeatSec,
                playerConfiguration.epgRefreshRepeatSec,
            ),
            epgListener = internalEpgListener,
            epgApiListener = epgApiListener,
            retrofit = retrofit,
        )
        // Assigned before the first request so that listener callbacks fired by it already see
        // epgProvider, e.g. epgProvider?.currentProgram in onProgramsUpdate.
        epgProvider = provider
        provider.firstOnceRequest()
        // Reads the field again rather than the local provider, so if the provider is released
        // before this line the loop is not started.
        epgProvider?.startEpgApiRequestLoop()
    }

    private fun releaseEpgProvider() {
        // Nulls the field after release so the next initEpgProvider builds a fresh provider.
        epgProvider?.releaseEpgProvider()
        epgProvider = null
    }

    /**
     * Полный перезапуск: плеер освобождается, а конфигурация заново загружается по Remote Config URL.
     */
    private fun reInitializePlayerFromRemoteConfig(rawRemoteConfigUrl: String) {
        // The loading flag is raised before teardown. The player and the white-list checker are
        // shut down before the new configuration is fetched, so nothing runs against the old one.
        _isConfigLoading.set(true)
        liveStreamInfoResolver?.clearLiveStreams()
        valvoroTVPlayer?.abortAdSlot()
        valvoroTVPlayer?.cancel()
        releasePlayer()
        whiteListChecker.stop()
        getConfigurationFromUrl(rawRemoteConfigUrl)
    }

    private fun initTracking(configUrl: String, playerConfiguration: PlayerConfiguration, userFrequencyManager: UserFrequencyManager) {
        trackerManager.initialize(playerConfiguration, userFrequencyManager)
        trackerManager.setSdkConfigUrl(configUrl)
        trackerManager.setRuid(playerConfiguration.ruid)
        trackEpgIdUpdate(playerConfiguration.epgId)
        (playerConfiguration.googleAdId ?: GaidProvider.gaid)?.let { trackerManager.setGoogleAdId(it) }
    }

    private fun initFeatureCheck(playerConfiguration: PlayerConfiguration) {
        featureCheckerManager.setTrackerManager(trackerManager)
        featureCheckerManager.start(
            playerConfiguration.featureCheckerUrl,
            playerConfiguration.featureCheckerUrlRequestPeriodSec,
        )
    }

    private fun initInternetRestrictionWhiteListCheck(playerConfiguration: PlayerConfiguration) {
        val whiteListData: InternetRestrictionWhiteList = playerConfiguration.internetRestrictionWhiteList
        // An unconfigured list also stops any checker that is already running, so the tracker gets
        // no updates from an earlier configuration.
        if (!whiteListData.isConfigured()) {
            whiteListChecker.stop()
            return
        }
        whiteListChecker.start(whiteListData) { isWhiteListActive ->
            trackerManager.setIsWhiteListActive(isWhiteListActive)
        }
    }

    fun trackFullscreenChanged(isFullscreen: Boolean) {
        trackerManager.setIsFullscreen(isFullscreen)
    }

    private fun trackApiParseError(apiUrl: String, e: Throwable?) {
        trackerManager.onApiParseResponseError(apiUrl, e)
    }

    private fun trackApiHttpError(httpErrorCode: Int, apiUrl: String, e: Throwable?) {
        trackerManager.onApiRequestHttpErrorCode(httpErrorCode, apiUrl, e)
    }

    private fun trackEpgProviderUpdate(epgProvider: EpgProvider) {
        trackerManager.setEpgProvider(epgProvider)
    }

    private fun trackOrbitDataUpdate(orbitTrackingData: OrbitTrackingData) {
        trackerManager.replaceDataFromOrbit(orbitTrackingData)
    }

    private fun trackStreamPathParamsUpdate(url: String) {
        trackerManager.setStreamPathParams(url)
    }

    private fun trackMainContentPlaybackError(message: String, exception: Throwable?, errorCode: String, errorId: ErrorId) {
        trackerManager.mainContentError(message, exception, errorCode, errorId)
    }

    private fun trackEpgIdUpdate(epgId: String?) {
        trackerManager.setEpgId(epgId)
    }

    private fun getTrackerForLegacyIntegration(): ValvoroStatisticTracker = trackerManager.getTrackerForLegacyIntegration()

    /**
     * Returns an empty list until an EPG provider exists.
     */
    fun getVodPrograms(): List<Program> {
        return epgProvider?.getVodPrograms(apiVodUrl, apiMustacheResolver) ?: emptyList()
    }

    fun getEpgPrograms(): List<ClientProgram> {
        return epgProvider?.epgPrograms ?: emptyList()
    }

    fun getCurrentContentMode(): ContentMode {
        return contentModeManager.currentMode
    }

    /**
     * Releases the player first, then clears tracking, then cancels the coroutines started from
     * this model.
     */
    override fun onCleared() {
        super.onCleared()
        release()
        clearTracking()
        viewModelScope.cancel()
    }

}
