package ru.welsavia.channelone.tv1player.ui

import androidx.lifecycle.ViewModel
import java.net.CookieHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import ru.welsavia.channelone.tv1player.api.entries.VLightConfig
import ru.welsavia.channelone.tv1player.player.ModernValvoroTVPlayer
import ru.welsavia.channelone.tv1player.player.callbacks.BufferingCallback
import ru.welsavia.channelone.tv1player.player.callbacks.CompletionCallbacks
import ru.welsavia.channelone.tv1player.player.callbacks.DrmCallBack
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.MustacheUtils
import ru.welsavia.channelone.tv1player.util.ConfigParser
import ru.welsavia.channelone.tv1player.util.DefaultValues
import ru.welsavia.channelone.tv1player.util.Loggi
import ru.welsavia.channelone.tv1player.util.UrlModifier
import ru.welsavia.channelone.tv1player.util.VLightUtils

class ValvoroTVPlayerViewModel : ViewModel(), CompletionCallbacks, DrmCallBack, BufferingCallback {
    internal var valvoroTVPlayer: ModernValvoroTVPlayer? = null
    private lateinit var configParser: ConfigParser
    private var forceCappingCheckerJob: Job? = null
    private var bufferingTimeoutCheckerJob: Job? = null

    private lateinit var apiMustacheResolver: ApiMustacheResolver
    private lateinit var viewModelScope: CoroutineScope

    private lateinit var _state: MutableStateFlow<ViewModelState>
    private lateinit var _isConfigLoading: AtomicBoolean

    private lateinit var rawInitialConfigUrlFromArgs: String

    private suspend fun getActualUrlConfigFromVLight(vLightConfig: VLightConfig): VLightUtils.FetchVLightBeatResult {
        val result = VLightUtils.getActualUrl(vLightConfig)
        // When VLight gives no URL but asks for a switch, fall back to the config URL from the
        // arguments and keep the switch flag set.
        val needSwitch = result.url == null && result.needToSwitch
        return if (needSwitch) {
            VLightUtils.FetchVLightBeatResult(rawInitialConfigUrlFromArgs, true)
        } else {
            result
        }
    }

    private fun setupCookieHandler() {
        // The default cookie handler is process-wide, so it is replaced only when it is not
        // already the shared manager.
        if (CookieHandler.getDefault() != DefaultValues.DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DefaultValues.DEFAULT_COOKIE_MANAGER)
        }
    }
    private fun getConfigurationFromUrl(rawRemoteConfigUrl: String) {
        _state.value = ViewModelState.Loading
        _isConfigLoading.set(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A new session id and PR are made before each load, so the mustache values in the
                // config URL change on every call.
                MustacheUtils.regenerateSessionId()
                MustacheUtils.regeneratePR()

                val confUrl = apiMustacheResolver.createValidUrl(rawRemoteConfigUrl)
                val confUrlWithSDK = UrlModifier.addSdkVersionToUrl(confUrl)
                // This records which URL variant parsed, so the config is applied with the URL
                // that actually worked.
                var actualConfigUrl = confUrlWithSDK
                var finishResult = configParser.parse(actualConfigUrl, apiMustacheResolver)
                // Retry with the url that has no SDK version appended
                if (finishResult !is ConfigParser.ParserResult.Finish) {
                    actualConfigUrl = confUrl
                    finishResult = configParser.parse(actualConfigUrl, apiMustacheResolver)
                }

                // The flag is cleared before errors are reported or the config is applied; finally
                // clears it again on every path.
                _isConfigLoading.set(false)
                when (finishResult) {
                    is ConfigParser.ParserResult.IncorrectUrlError -> {
                        processError(ErrorId.API0IU, null)
                    }
                    is ConfigParser.ParserResult.ParserError -> {
                        processError(ErrorId.API0DE, null)
                    }
                    is ConfigParser.ParserResult.NetworkError -> {
                        processError(ErrorId.API0NW, null)
                    }
                    is ConfigParser.ParserResult.Finish -> {
                        val remoteConfig = finishResult.config.result?.config
                        // A Finish result with no config inside counts as a data error, the same
                        // as a parser error.
                        if (remoteConfig == null) {
                            processError(ErrorId.API0DE, null)
                        }
                        remoteConfig?.let { config ->
                            withContext(Dispatchers.Main) {
                                applyRemoteConfig(config, this@ValvoroTVPlayerViewModel, actualConfigUrl, remoteConfig)
                            }
                        }
                    }
                }
            } catch (ce: CancellationException) {
                // Cancellation is only logged and never reported as an error; this catch must stay
                // above the generic Exception catch.
                Loggi.e("CANCELLED_INIT", ce)
            } catch (ex: Exception) {
                _isConfigLoading.set(false)
                Loggi.e("GET_REMOTE_CONFIG_ERROR ", ex)
                processError(ErrorId.API0NW, null)
            } finally {
                _isConfigLoading.set(false)
            }
        }
    }

    private fun setupForceCappingCheckerJob(
        forcedCappingConfigUrl: String?,
        reloadMsec: Long
    ) {
        cancelForceCappingCheckerJob()
        // A null URL still cancels the previous checker, so it turns force capping checks off.
        forcedCappingConfigUrl ?: return
        forceCappingCheckerJob = viewModelScope.launch {
            checkForceCapping(
                forcedCappingConfigUrl,
                reloadMsec,
                this@ValvoroTVPlayerViewModel
            )
        }
    }

    private fun setupBufferingTimeoutChecker(timeout: Int) {
        cancelBufferingTimeoutCheckerJob()
        bufferingTimeoutCheckerJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            var isTimeOut = false
            while (isActive) {
                if (valvoroTVPlayer?.state != VideoPlayer.State.PREPARING
                    && valvoroTVPlayer?.state != VideoPlayer.State.NULL
                ) {
                    if (valvoroTVPlayer?.state is VideoPlayer.State.STARTED ||
                            valvoroTVPlayer?.contentType is VideoPlayer.ContentType.ADVERT
                    ) {
                        // BufferingResume is sent only if a timeout was reported first. The loop
                        // ends once playback starts or an advert is playing.
                        if (isTimeOut) {
                            _state.value = ViewModelState.BufferingResume
                        }
                        break
                    }
                    delay(1000)
                } else {
                    // The timeout is in milliseconds and checked once per second, so it can fire
                    // up to about a second late. With 5000, it fires at the first poll after 5 s.
                    // It fires at most once.
                    if (!isTimeOut && System.currentTimeMillis() > startTime + timeout) {
                        isTimeOut = true
                        _state.value = ViewModelState.BufferingTimeout
                    }
                    delay(1000)
                }
            }
        }
    }

    private fun cancelActiveCalls() {
        cancelActiveLiveStreamInfoProviderCall()
        cancelActiveOrbitInfoProviderCall()
    }
}
