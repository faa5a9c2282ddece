/*
 * Applies a fetched remote config to the view model and then marks it Ready. It starts the forced
 * capping check if enabled and fills playerConfiguration. It rebuilds the user frequency manager
 * and sets up tracking, feature and whitelist checks. It updates the lpdid and sets the buffering
 * timeout. The steps run in order, and the state changes only at the end.
 */
package ru.welsavia.channelone.tv1player.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.welsavia.channelone.tv1player.api.entries.RemoteConfig
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolverImpl
import ru.welsavia.channelone.tv1player.util.Loggi

internal suspend fun ValvoroTVPlayerViewModel.applyRemoteConfig(
    scope: CoroutineScope,
    remoteConfig: RemoteConfig,
    configUrl: String,
    confResult: RemoteConfig
) {
    if (remoteConfig.isForcedCappingEnabled) {
        // Any earlier check job is cancelled before the new one is stored, so a repeated config
        // does not leave two checks running.
        cancelBeforeForceCappingCheckJob()
        beforeForceCappingCheckJob = scope.launch {
            forceCappingCheck(remoteConfig)
        }
    }

    playerConfiguration.populateWithRemoteConfig(
        remoteConfig = remoteConfig,
        apiMustacheResolver = apiMustacheResolver
    )
    apiVodUrl = remoteConfig.apiVodUrl.toString()

    playerConfiguration.feedback?.let { feedbackConfig ->
        feedbackButtonDelayMs = feedbackConfig.feedbackTimeoutSec * 1000L
    }
    Loggi.d(
        "Valvoro_ViewModel",
        remoteConfig.toString()
    )
    playerConfiguration.setConfigurationComplete()

    initTracking(configUrl, playerConfiguration, userFrequencyManager)

    initFeatureCheck(playerConfiguration)

    userFrequencyManager = userFrequencyManagerFactory.create(
        remoteConfig.getFrequencyPeriodDays(),
        remoteConfig.getLimitDays(),
        remoteConfig.getLimitAds(),
        remoteConfig.getMinNumberDaysToCompare()
    )

    initTracking(
        configUrl = configUrl,
        playerConfiguration = playerConfiguration,
        userFrequencyManager = userFrequencyManager
    )

    initInternetRestrictionWhiteListCheck(
        playerConfiguration = playerConfiguration,
    )

    // This suspends until the lpdid update finishes on the IO dispatcher, so Ready is never set
    // before it.
    withContext(Dispatchers.IO) {
        updateLpdidFromConfiguration()
    }

    playerConfiguration.errorIfNoFirstPlayOrAdAfterMsec?.let { timeoutMs ->
        setupBufferingTimeoutChecker(timeoutMs.toInt())
    }

    // The resolver is given a manager only when the factory returned one.
    userFrequencyManager?.let {
        ApiMustacheResolverImpl.setUserFrequencyManager(it)
    }

    // This is set last, so observers see Ready only after every step above has completed.
    _state.value = ViewModelState.Ready(confResult)
}
