/*
 * Wraps one ValvoroStatisticTracker behind the StatisticTrackerManager interface and forwards each
 * setter and error report to it. initialize must run first: until then, and after clearTracker,
 * the tracker field is null and every forwarding call does nothing. initialize builds the tracking
 * info from the player configuration and hands the injected timeCountsResolver to both the
 * mustache resolver and the tracker. onTimeChanged acts on that shared resolver instance. Several
 * setters drop null arguments instead of forwarding them.
 */
package ru.welsavia.channelone.tv1player.tracker

import ru.welsavia.channelone.tv1player.api.model.OrbitTrackingData
import ru.welsavia.channelone.tv1player.epg.EpgProvider
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.player.PlayerConfiguration
import ru.welsavia.channelone.tv1player.player.model.ErrorId
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver
import ru.welsavia.channelone.tv1player.tracker.internal.ValvoroStatisticTracker
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingConfigMapper
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingInfo
import ru.welsavia.channelone.tv1player.tracker.internal.model.TrackingMustacheResolver

/**
 * Статистика и аналитика
 */
internal class StatisticTrackerManagerImpl(
    private val timeCountsResolver: TimeCountsResolver
) : StatisticTrackerManager {

    /**
     * Null before initialize and after clearTracker. Every forwarding method uses a safe call, so
     * calls made in that state are ignored without error.
     */
    private var tracker: ValvoroStatisticTracker? = null

    override fun initialize(playerConfiguration: PlayerConfiguration, userFrequencyManager: UserFrequencyManager?) {
        // Releases the tracker from any earlier initialize before building a new one, so calling
        // initialize again doesn't leave the old tracker unreleased.
        clearTracker()
        val trackingInfo: TrackingInfo = TrackingConfigMapper.mapConfigToInfo(playerConfiguration.tracking)
        // A new resolver is made on each initialize, but it wraps the same timeCountsResolver that
        // the tracker receives.
        val mustacheResolver = TrackingMustacheResolver(timeCountsResolver)
        tracker = ValvoroStatisticTracker(
            trackingInfo = trackingInfo,
            mustacheResolver = mustacheResolver,
            timeCountsResolver = timeCountsResolver,
            userAgent = playerConfiguration.userAgent,
            userFrequencyManager = userFrequencyManager
        )
    }

    override fun clearTracker() {
        // Inside run, releaseTracker is called on the tracker, and then the field is set to null.
        // If the field is already null, nothing happens.
        tracker?.run {
            releaseTracker()
            tracker = null
        }
    }

    override fun setSdkConfigUrl(sdkConfigUrl: String) {
        tracker?.setSdkConfigUrl(sdkConfigUrl)
    }

    override fun setEpgId(epgId: String) {
        tracker?.setEpgId(epgId)
    }

    override fun setPipMode(isPip: Boolean) {
        tracker?.setOnPipMode(isPip)
    }

    override fun setIsFullscreen(isFullscreen: Boolean) {
        tracker?.setIsFullscreen(isFullscreen)
    }

    override fun setEpgProvider(epgProvider: EpgProvider?) {
        // A null provider is not forwarded, so the tracker is not asked to drop a provider that
        // was set earlier.
        epgProvider?.let { tracker?.setEpgProvider(it) }
    }

    override fun setStreamPathParams(params: String?) {
        // Unlike the other nullable setters, a null value here is still forwarded, as an empty
        // string.
        tracker?.setStreamPathParams(params.orEmpty())
    }

    override fun setGoogleAdId(googleAdId: String?) {
        googleAdId?.let { tracker?.setGoogleAdId(it) }
    }

    override fun setSubtitlesEnabled(isEnabled: Boolean) {
        tracker?.setSubtitlesEnabled(isEnabled)
    }

    override fun setContentMode(mode: String) {
        tracker?.setContentMode(mode)
    }

    override fun setRuid(ruid: String?) {
        ruid?.let { tracker?.setRuid(it) }
    }

    override fun setDrmRequestMsec(durationMs: Long) {
        tracker?.setDrmRequestMsec(durationMs)
    }

    override fun setIsWhiteListActive(value: Int) {
        tracker?.setIsWhiteListActive(value)
    }

    override fun replaceDataFromOrbit(orbitTrackingData: OrbitTrackingData) {
        tracker?.replaceDataFromOrbit(orbitTrackingData)
    }

    override fun mainContentError(message: String, exception: Throwable?, errorCode: String, errorId: ErrorId?) {
        tracker?.mainContentError(message, exception, errorCode, errorId)
    }

    override fun onApiParseResponseError(apiUrl: String?, e: Throwable?) {
        tracker?.onApiParseResponseError(apiUrl, e)
    }

    override fun onApiRequestHttpErrorCode(httpErrorCode: Int, apiUrl: String?, e: Throwable?) {
        tracker?.onApiRequestHttpErrorCode(httpErrorCode, apiUrl, e)
    }

    override fun getTrackerForLegacyIntegration(): ValvoroStatisticTracker? {
        return tracker
    }

    /**
     * Вызывается при изменении системного времени на устройстве
     */
    override fun onTimeChanged() {
        // Calls the shared resolver directly rather than going through the tracker, so this works
        // even when no tracker exists.
        timeCountsResolver.onTimeChanged()
    }

    private companion object {
        private const val TAG = "StatisticTrackerManagerImpl"
    }
}
