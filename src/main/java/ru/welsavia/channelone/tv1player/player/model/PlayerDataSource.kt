package ru.welsavia.channelone.tv1player.player.model

import ru.welsavia.channelone.tv1player.api.AdvertInjectionsRepository
import ru.welsavia.channelone.tv1player.api.RestrictionsRepository
import ru.welsavia.channelone.tv1player.api.model.AdObject
import ru.welsavia.channelone.tv1player.entities.DrmInfo
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.util.PlaybackPosition

/**
 * Everything one playback of the live player needs: the source, the adverts, the blackouts and
 * geo rules, the overlay and what to show while loading.
 */
data class PlayerDataSource(
    val sourceInfo: SourceInfo,
    val drmInfo: DrmInfo?,
    val loadControlsProperties: LoadControlsProperties,
    val valvoroTeleportConfiguration: ValvoroTeleportConfiguration?,
    val title: String,
    val videoId: Int,
    val epgId: String,
    val isAutoPlaybackMainVideo: Boolean,
    val isPlayingInBackground: Boolean,
    val videoPlaybackPosition: PlaybackPosition,
    val needToShowProgressBar: Boolean,
    val needToShowPreRollSlot: Boolean,
    val needToShowCatchupPreRollSlot: Boolean,
    val preRollUrls: List<AdObject>,
    val midRollUrls: List<AdObject>,
    val pauseRollUrls: List<AdObject>,
    val catchupPreRollsUrls: List<AdObject>,
    val catchupMidRollUrls: List<AdObject>,
    val catchupPauseRollUrls: List<AdObject>,
    val pauseRollDelay: Long,
    val adMidrollTimeout: Long,
    val adSkipButtonDisabledPositions: List<AdType>,
    val isAdGoToWarningEnabled: Boolean,
    val isUsingAdInjections: Boolean,
    val adInjectionsScheduleUrl: String?,
    val adScheduleRefreshPeriod: Long,
    val dvrAdInjectionsUrl: String?,
    val advertInjectionsRepository: AdvertInjectionsRepository?,
    val mustacheParams: Map<String, String>,
    val bracketParams: Map<String, String>,
    val isEnableTnsHeartbeatDuringAds: Boolean,
    val useTvisModule: Boolean,
    val tvisServerUrl: String,
    val tvisDisplayAtMaxGapSec: Int,
    val geoInfo: GeoInfo,
    val geoBlockApiInfo: GeoBlockApiInfo,
    val restrictionsApiInfo: RestrictionsApiInfo,
    val restrictionsRepository: RestrictionsRepository,
) {
    /** Blackouts are watched only when the config names a restrictions API. */
    val isValidRestrictionApiConfigData: Boolean
        get() = restrictionsApiInfo.restrictionsApiUrls.isNotEmpty()
}
