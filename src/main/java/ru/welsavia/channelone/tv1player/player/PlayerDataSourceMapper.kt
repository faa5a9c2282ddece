/*
 * Assembles one PlayerDataSource for live playback by copying buffer, advert, TVIS, geo and
 * restriction settings from PlayerConfiguration. It also creates the two repositories the player
 * uses to fetch ad-injection schedules and blackouts. Both repositories share one Retrofit client
 * and the ApiMustacheResolverImpl object, and both report failures to the given
 * SecondaryApiErrorListener. Of the orbit data, only the EPG id is used, and it overrides the
 * configured one.
 */
package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.api.AdvertInjectionsRepository
import ru.welsavia.channelone.tv1player.api.RetrofitSimpleClient
import ru.welsavia.channelone.tv1player.api.RestrictionsRepository
import ru.welsavia.channelone.tv1player.api.SecondaryApiErrorListener
import ru.welsavia.channelone.tv1player.api.entries.AdEntry
import ru.welsavia.channelone.tv1player.api.model.AdObject
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.player.model.GeoBlockApiInfo
import ru.welsavia.channelone.tv1player.player.model.GeoInfo
import ru.welsavia.channelone.tv1player.player.model.LoadControlsProperties
import ru.welsavia.channelone.tv1player.player.model.OrbitDependentlyDataSource
import ru.welsavia.channelone.tv1player.player.model.PlayerDataSource
import ru.welsavia.channelone.tv1player.player.model.RestrictionsApiInfo
import ru.welsavia.channelone.tv1player.player.model.SourceInfo
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolverImpl
import ru.welsavia.channelone.tv1player.util.PlaybackPosition

/**
 * Builds the data of a live playback from the stream chosen, the configuration and the orbit.
 */
internal object PlayerDataSourceMapper {

    /**
     * Each call creates new repositories and a fresh mustache map from initAllMustaches. The
     * fields that only VOD uses are fixed: videoId is 0, the playback position is the empty one,
     * and bracketParams is an empty map.
     */
    fun mapDataToLivePlayerDataSource(
        streamToPlay: SourceInfo,
        drmInfo: DrmInfo?,
        playerConfiguration: PlayerConfiguration,
        autoPlayback: Boolean,
        geoInfo: GeoInfo?,
        orbitDependentlyDataSource: OrbitDependentlyDataSource?,
        secondaryApiErrorListener: SecondaryApiErrorListener,
        needToShowPreRoll: Boolean,
        needToShowCatchupPreRoll: Boolean,
    ): PlayerDataSource {
        val retrofit = RetrofitSimpleClient.getClient()
        // When advertStream is null, every ad list below comes out empty through toAdObjects.
        val ads = playerConfiguration.advertStream
        // The single URL is put first, blank entries are dropped and duplicates removed in order.
        // For example, "a" plus ["", "a", "b"] gives ["a", "b"]. The same list feeds both
        // RestrictionsApiInfo and RestrictionsRepository, so they always agree.
        val restrictionsApiUrls = (listOf(playerConfiguration.restrictionsApiUrl) + playerConfiguration.restrictionsApiUrls)
            .filter { it.isNotBlank() }
            .distinct()
        // epgId prefers the orbit's value. The ad-injection schedule URL falls back to the first
        // entry of adInjectionScheduleUrls, and is null when both are missing. A missing geoInfo
        // becomes GeoInfo(null, null), so the data source always holds one. pauseRollDelay and
        // scheduleRefreshPeriod are widened to Long.
        return PlayerDataSource(
            sourceInfo = streamToPlay,
            drmInfo = drmInfo,
            loadControlsProperties = LoadControlsProperties(
                minBufferMs = playerConfiguration.minBufferMs,
                maxBufferMs = playerConfiguration.maxBufferMs,
                bufferForPlaybackMs = playerConfiguration.bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs = playerConfiguration.bufferAfterRebufferMs,
            ),
            valvoroTeleportConfiguration = playerConfiguration.valvoroTeleportConfiguration,
            title = playerConfiguration.videoTitle.orEmpty(),
            videoId = 0,
            epgId = orbitDependentlyDataSource?.epgId ?: playerConfiguration.epgId,
            isAutoPlaybackMainVideo = autoPlayback,
            isPlayingInBackground = playerConfiguration.isPlayingInBackground,
            videoPlaybackPosition = PlaybackPosition.emptyPlaybackPosition,
            needToShowProgressBar = playerConfiguration.isProgressBarVisible,
            needToShowPreRollSlot = needToShowPreRoll,
            needToShowCatchupPreRollSlot = needToShowCatchupPreRoll,
            preRollUrls = ads?.preroll.toAdObjects(),
            midRollUrls = ads?.midroll.toAdObjects(),
            pauseRollUrls = ads?.pauseroll.toAdObjects(),
            catchupPreRollsUrls = ads?.catchupPreroll.toAdObjects(),
            catchupMidRollUrls = ads?.catchupMidroll.toAdObjects(),
            catchupPauseRollUrls = ads?.catchupPauseroll.toAdObjects(),
            pauseRollDelay = playerConfiguration.pauseRollDelay.toLong(),
            adMidrollTimeout = playerConfiguration.midrollOnStartTimeout,
            adSkipButtonDisabledPositions = playerConfiguration.adSkipButtonDisabledPositions,
            isAdGoToWarningEnabled = playerConfiguration.isAdGoToWarningEnabled,
            isUsingAdInjections = playerConfiguration.isUsingAdInjections,
            adInjectionsScheduleUrl = playerConfiguration.adInjectionScheduleUrl ?: playerConfiguration.adInjectionScheduleUrls.firstOrNull(),
            adScheduleRefreshPeriod = playerConfiguration.scheduleRefreshPeriod.toLong(),
            dvrAdInjectionsUrl = playerConfiguration.dvrAdInjectionsUrl,
            advertInjectionsRepository = AdvertInjectionsRepository(retrofit, ApiMustacheResolverImpl, secondaryApiErrorListener),
            mustacheParams = ApiMustacheResolverImpl.initAllMustaches(),
            bracketParams = emptyMap(),
            isEnableTnsHeartbeatDuringAds = playerConfiguration.isEnableTnsHeartbeatDuringAds,
            useTvisModule = playerConfiguration.useTvisModule,
            tvisServerUrl = playerConfiguration.tvisServerUrl.orEmpty(),
            tvisDisplayAtMaxGapSec = playerConfiguration.tvisDisplayAtMaxGapSec,
            geoInfo = geoInfo ?: GeoInfo(null, null),
            geoBlockApiInfo = GeoBlockApiInfo(
                allowedCountries = playerConfiguration.allowedCountries,
                forbiddenCountries = playerConfiguration.forbiddenCountries,
                geoRestrictionsReplacementUrl = playerConfiguration.geoRestrictionsReplacementUrl,
                geoRestrictionsReplacementMimeType = playerConfiguration.geoRestrictionsReplacementMimeType,
            ),
            restrictionsApiInfo = RestrictionsApiInfo(
                restrictionsApiUrls = restrictionsApiUrls,
                restrictionsReplacementUrl = playerConfiguration.restrictionsReplacementUrl,
                restrictionsRefreshPeriod = playerConfiguration.restrictionsRefreshPeriod,
            ),
            restrictionsRepository = RestrictionsRepository(retrofit, restrictionsApiUrls, ApiMustacheResolverImpl, secondaryApiErrorListener),
        )
    }

    /**
     * Skips a null list, null entries and entries for which AdObject.toAdObject returns null. The
     * result is never null but may be empty.
     */
    private fun List<AdEntry?>?.toAdObjects(): List<AdObject> =
        this?.filterNotNull()?.mapNotNull { AdObject.toAdObject(it) }.orEmpty()
}
