/*
 * Holds the player's settings as one mutable object that starts with built-in defaults and is then
 * filled from a RemoteConfig. Instances come only from createConfiguration, because the
 * constructor is private. populateWithRemoteConfig copies the remote values over the fields and
 * applies fallbacks for missing, zero or negative values. Fields with a private setter change only
 * through that method or the small setter methods, while plain vars can also be set directly by
 * callers. configurationState is separate from population: populateWithRemoteConfig never changes
 * it, so callers mark the object complete with setConfigurationComplete.
 */
package ru.welsavia.channelone.tv1player.player

import java.util.concurrent.TimeUnit
import ru.welsavia.channelone.tv1player.ad.AdSrcOrderRulesResolver
import ru.welsavia.channelone.tv1player.ad.AdsPriority
import ru.welsavia.channelone.tv1player.api.entries.AdvertStream
import ru.welsavia.channelone.tv1player.api.entries.MidrollSlotDurationBehaviour
import ru.welsavia.channelone.tv1player.api.entries.RemoteConfig
import ru.welsavia.channelone.tv1player.api.entries.Tracking
import ru.welsavia.channelone.tv1player.api.mappers.SocdemConfigMapper
import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList
import ru.welsavia.channelone.tv1player.api.model.Orbit
import ru.welsavia.channelone.tv1player.api.model.Socdem
import ru.welsavia.channelone.tv1player.api.model.SrcOrder
import ru.welsavia.channelone.tv1player.entities.FeedbackData
import ru.welsavia.channelone.tv1player.entities.FeedbackOption
import ru.welsavia.channelone.tv1player.p2p.mapper.ValvoroTeleportConfigurationMapper
import ru.welsavia.channelone.tv1player.p2p.model.ValvoroTeleportConfiguration
import ru.welsavia.channelone.tv1player.player.model.AdQuartile
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolver
import ru.welsavia.channelone.tv1player.tracker.internal.model.ApiMustacheResolverImpl

/**
 * Player configuration, filled from the remote config
 */
class PlayerConfiguration private constructor() {

    /**
     * Starts as IN_PROGRESS and moves to COMPLETE only through setConfigurationComplete. Nothing
     * here sets it back, and populateWithRemoteConfig leaves it untouched.
     */
    var configurationState: ConfigurationState = ConfigurationState.IN_PROGRESS
        private set

    enum class ConfigurationState {
        IN_PROGRESS,
        COMPLETE
    }

    var isTvPlayer = false
        private set

    var isEnabledRequestFocus = false
        private set

    /**
     * populateWithRemoteConfig never sets isTvPlayer or isEnabledRequestFocus, so values set
     * through these setters survive a later repopulation.
     */
    fun isTv(isTvPlayer: Boolean) {
        this.isTvPlayer = isTvPlayer
    }

    fun setIsEnabledRequestFocus(isEnabledRequestFocus: Boolean) {
        this.isEnabledRequestFocus = isEnabledRequestFocus
    }

    fun setConfigurationComplete() {
        this.configurationState = ConfigurationState.COMPLETE
    }

    /**
     * Several public vars in this block and below are never written by populateWithRemoteConfig
     * and keep whatever a caller sets. These include initialBitrate, clientSelectedTimezone,
     * customCdnDomain, the visibility flags, isPlayingInBackground, googleAdId, ruid and
     * backgroundColor.
     */
    var userAgent = ""
    var isAdSendCookies = false
    var adfoxGetIdUrl: String? = null
    /**
     * Both stay 0 until populateWithRemoteConfig runs. A remote value of 0 there becomes 10000 and
     * 15000 respectively.
     */
    var connectTimeout = 0
    var readTimeout = 0

    /**
     * Set initial bitrate, by default it is Int.MAX_VALUE
     */
    var initialBitrate = Int.MAX_VALUE

    var clientSelectedTimezone: String? = null
    var customCdnDomain: String? = null
    var resLiveStreamControls = 0
    var videoTitle: String? = null

    var isLogoVisible = true

    var isProgressBarVisible = true

    var isProgramTitleVisible = true
    var pauseRollDelay = 0
    var apiUrl: String? = null
    var apiV2Url: String? = null
    var tvisServerUrl: String? = null
    /**
     * Keeps this default of 2 when the remote config gives null.
     */
    var tvisDisplayAtMaxGapSec = 2
    var apiSecureUrl: String = ""
    var hlsSessionUrl: String? = null
    /**
     * Copied from the remote config with no fallback, unlike adPrerollsTimeoutSec.
     */
    var adLoadingTimeoutSec = 5
    var adLoadOnQuartile = AdQuartile.THIRD
    var isUsingAdInjections = false
    var adInjectionScheduleUrl: String? = null
    var isPlayingInBackground = false
    /**
     * Written only while isUsingAdInjections is true, along with both schedule URL fields. When
     * injections are off, all three keep their earlier values. A remote 0 becomes 20000.
     */
    var scheduleRefreshPeriod = 0
    var isCloseActivityWhenNegative = true
    var srcOrder: SrcOrder = SrcOrder.completeDefaultSrcOrder()
    var useTvisModule = true
    var isAutoCappingEnabled = true
    /**
     * A remote value of 0 or below is replaced by 10.
     */
    var adPrerollsTimeoutSec = 10
    /**
     * Both player timeouts are overwritten only when the remote videoPlayerConfiguration is
     * present. Otherwise they stay at 8000.
     */
    var playerConnectTimeoutMs = 8000
    var playerReadTimeoutMs = 8000
    /**
     * Replaced only by a positive remote value. liveTimelineLengthSec, by contrast, also accepts 0
     * and ignores only negative values.
     */
    var preloadMidrollIntervalSec = 3
    var liveTimelineLengthSec = 20
    var isForcedCappingEnabled = false
    /**
     * Copied as-is from the remote config, so it may be null even when forced capping is enabled.
     */
    var forcedCappingMaxBitrateBps: Int? = null
    var isAestheteCappingEnabled = false
    var aestheteCappingMaxBitrateBps: Int? = null
    var maxPrerollLengthSec: Int? = null
    var messageIfNoFirstPlayOrAdText: String? = null
    var errorIfNoFirstPlayOrAdAfterMsec: Int? = null
    var vastWrapperLimit: Int? = null

    var googleAdId: String? = null
    var isSoftwareAdRender = false
    var isTunnelingEnabled = false


    var streamsApiDvrUrl: String? = null
    var featureCheckerUrl: String? = null
    var ruid: String? = null
    /**
     * A null, zero or negative remote value gives 20.
     */
    var dvrAdInjectionsRefreshSec = 20
    /**
     * Updated only together with featureCheckerUrl, and only when the remote URL is non-null.
     * Otherwise both keep their previous values.
     */
    var featureCheckerUrlRequestPeriodSec = 30
    /**
     * Set only when the remote feedback block exists and is enabled. In every other case it keeps
     * its previous value, which is null at first.
     */
    var feedback: Feedback? = null

    var backgroundColor: Int = 0
    var dvrFromPauseTimeoutSec: Int? = null

    /**
     * Stays null until populateWithRemoteConfig resolves it from the remote default order and
     * rules.
     */
    var adSrcOrder: List<String>? = null
        private set

    var advertStream: AdvertStream? = null
        private set

    var bufferAfterRebufferMs: Int = 0
        private set

    var bufferForPlaybackMs: Int = 0
        private set

    var catchupPrerollIntervalSec: Int = 0
        private set

    var defaultTimezone: String? = null
        private set

    var dvrAdInjectionsUrl: String? = null
        private set

    var geoRestrictionsReplacementUrl: String? = null
        private set

    /**
     * Set only when the remote catchupSettings block exists. A null flag inside that block becomes
     * false.
     */
    var isDvrEnabled: Boolean = false
        private set

    var isEnableTnsHeartbeatDuringAds = false
        private set

    var isUseMultiVast: Boolean = false
        private set

    var isVodEnabled: Boolean = false
        private set

    var maxBufferMs: Int = 0
        private set

    var maxCatchupPrerollLengthSec: Int? = null
        private set

    var maxCreativeOverdoCount: Int? = null
        private set

    /**
     * Stored in milliseconds, converted from a remote value in seconds. For example, 5 becomes
     * 5000.
     */
    var midrollOnStartTimeout: Long = 0
        private set

    var minBufferMs: Int = 0
        private set

    var prerollsIntervalSec: Int = 0
        private set

    var restrictionsRefreshPeriod: Long = 0
        private set

    var timezoneApiUrl: String? = null
        private set

    var abilityToChangeTargetRegionInPartnerApp: Boolean = false
        private set

    var tracking: Tracking? = null
        private set

    var valvoroTeleportConfiguration: ValvoroTeleportConfiguration? = null
        private set

    var orbits: List<Orbit> = emptyList()
        private set

    var apiUrls: List<String> = emptyList()
        private set

    /**
     * Kept as END_SLOT when the remote behaviour is null.
     */
    var midrollSlotDurationBehaviour: MidrollSlotDurationBehaviour = MidrollSlotDurationBehaviour.END_SLOT
        private set

    var hlsSessionUrls: List<String> = emptyList()
        private set

    var adInjectionScheduleUrls: List<String> = emptyList()
        private set

    var isAdGoToWarningEnabled = true
        private set

    var valvoroSlug: String = ""
        private set

    var channelSlug: String = ""
        private set

    /**
     * Long.MAX_VALUE acts as "no limit". A remote 30 becomes 30000, while null, 0 or a negative
     * value keeps it at Long.MAX_VALUE.
     */
    var maxAdLengthMsec: Long = Long.MAX_VALUE
        private set

    var allowedAdvertDomains: List<String> = emptyList()
        private set

    var epgUrl: String = ""
        private set

    var epgApiRequestRepeatSec: Long = 300_000L
        private set

    var epgRefreshRepeatSec: Long = 10_000L
        private set

    var epgId: String = ""
        private set

    var restrictionsApiUrl: String = ""
        private set

    var restrictionsApiUrls: List<String> = emptyList()
        private set

    var restrictionsReplacementUrl: String = ""
        private set

    var allowedCountries: List<String> = emptyList()
        private set

    var forbiddenCountries: List<String> = emptyList()
        private set

    var geoRestrictionsReplacementMimeType: String = ""
        private set

    /**
     * The default comes from mapping null through the same mapper that populateWithRemoteConfig
     * uses for the remote socdem block.
     */
    var socdem: Socdem = SocdemConfigMapper.map(null)
        private set

    var adsPriority: AdsPriority = AdsPriority.EPG
        private set

    /**
     * A remote value of 0 or below is replaced by 3.
     */
    var catchupPrerollTimeoutSec: Int = 3
        private set

    var adSkipButtonDisabledPositions: List<AdType> = emptyList()
        private set

    var internetRestrictionWhiteList: InternetRestrictionWhiteList = InternetRestrictionWhiteList.default()
        private set


    /**
     * Overwrites most fields from remoteConfig in a single pass. Some fields change only when
     * their remote value is present or in range, so on repeated calls they can carry over values
     * from an earlier config. apiMustacheResolver goes only to the teleport configuration mapper,
     * while the ad source order always uses ApiMustacheResolverImpl.
     */
    fun populateWithRemoteConfig(
        remoteConfig: RemoteConfig,
        apiMustacheResolver: ApiMustacheResolver? = null
    ) {
        // Uses the remote user agent first, then the JVM "http.agent" system property, and finally
        // an empty string.
        userAgent = remoteConfig.userAgent ?: System.getProperty("http.agent") ?: ""
        isAdSendCookies = remoteConfig.isAdSendCookies()
        adfoxGetIdUrl = remoteConfig.adfoxGetIdUrl
        orbits = remoteConfig.getOrbits()
        videoTitle = remoteConfig.title
        apiUrl = remoteConfig.apiUrl
        apiV2Url = remoteConfig.apiV2Url
        // A null remote list becomes a new empty list. hlsSessionUrls and adInjectionScheduleUrls
        // use the same rule.
        apiUrls = remoteConfig.apiUrls ?: ArrayList()
        tvisServerUrl = remoteConfig.tvisServerUrl
        remoteConfig.tvisDisplayAtMaxGapSec?.let {
            tvisDisplayAtMaxGapSec = it
        }
        advertStream = remoteConfig.advertStream
        remoteConfig.midrollSlotDurationBehaviour?.let {
            midrollSlotDurationBehaviour = it
        }
        valvoroTeleportConfiguration = ValvoroTeleportConfigurationMapper.map(
            remoteConfig.teleportConfigEntry,
            apiMustacheResolver
        )
        hlsSessionUrl = remoteConfig.hlsSessionUrl
        hlsSessionUrls = remoteConfig.hlsSessionUrls ?: ArrayList()
        apiSecureUrl = remoteConfig.apiSecureUrl ?: ""
        pauseRollDelay = remoteConfig.getPauseRollDelay()
        isUsingAdInjections = remoteConfig.isUsingAdInjections()
        // The remote value is in seconds and is converted to milliseconds before storing.
        midrollOnStartTimeout = TimeUnit.SECONDS.toMillis(remoteConfig.getMidRollOnStartTimeoutSec().toLong())
        if (isUsingAdInjections) {
            adInjectionScheduleUrl = remoteConfig.adInjectionScheduleUrl
            adInjectionScheduleUrls = remoteConfig.adInjectionScheduleUrls ?: ArrayList()
            // A remote period of 0 falls back to 20000. Any other value, negative included, is
            // used as given.
            scheduleRefreshPeriod =
                if (remoteConfig.getScheduleRefreshPeriod() != 0) remoteConfig.getScheduleRefreshPeriod() else 20000
        }
        prerollsIntervalSec = remoteConfig.prerollsIntervalSec ?: 0
        adLoadingTimeoutSec = remoteConfig.getAdLoadingTimeoutSec()
        // For example, a remote connect timeout of 0 gives 10000, and 7000 stays 7000.
        connectTimeout = if (remoteConfig.getConnectTimeout() != 0) remoteConfig.getConnectTimeout() else 10000
        readTimeout = if (remoteConfig.getReadTimeout() != 0) remoteConfig.getReadTimeout() else 15000
        tracking = remoteConfig.tracking
        srcOrder = remoteConfig.getSrcOrder()
        restrictionsApiUrl = remoteConfig.getRestrictionsApiUrl()
        restrictionsApiUrls = remoteConfig.getRestrictionsApiUrls()
        restrictionsReplacementUrl = remoteConfig.getRestrictionsReplacementUrl()
        restrictionsRefreshPeriod = remoteConfig.getRestrictionsRefreshPeriod()
        internetRestrictionWhiteList = remoteConfig.getInternetRestrictionWhiteList()
        allowedCountries = remoteConfig.getAllowedCountries()
        forbiddenCountries = remoteConfig.getForbiddenCountries()
        geoRestrictionsReplacementMimeType = remoteConfig.getGeoRestrictionsReplacementMimeType()
        geoRestrictionsReplacementUrl = remoteConfig.getGeoRestrictionsReplacementUrl()

        minBufferMs = remoteConfig.getMinBufferMs()
        maxBufferMs = remoteConfig.getMaxBufferMs()
        bufferForPlaybackMs = remoteConfig.getBufferForPlayback()
        bufferAfterRebufferMs = remoteConfig.getBufferForPlaybackAfterRebuffer()
        isEnableTnsHeartbeatDuringAds = remoteConfig.isEnableTnsHeartbeatDuringAds()
        timezoneApiUrl = remoteConfig.timeZoneApiUrl
        defaultTimezone = remoteConfig.defaultTimezone

        epgUrl = remoteConfig.getEpgUrl()
        errorIfNoFirstPlayOrAdAfterMsec = remoteConfig.getErrorIfNoFirstPlayOrAdAfterMsec()
        messageIfNoFirstPlayOrAdText = remoteConfig.getMessageIfNoFirstPlayOrAdText()
        isAdGoToWarningEnabled = remoteConfig.isAdGoToWarningEnabled()
        abilityToChangeTargetRegionInPartnerApp = remoteConfig.getAbilityToChangeTargetRegionInPartnerApp()
        epgRefreshRepeatSec = remoteConfig.getEpgRefreshRepeatSec()
        epgApiRequestRepeatSec = remoteConfig.getEpgApiRequestRepeatSec()
        epgId = remoteConfig.getMasterEpgId()
        useTvisModule = remoteConfig.getUseTvisModule()
        adLoadOnQuartile = AdQuartile.getQuartileByNumber(remoteConfig.getAdLoadOnQuartile())
        isForcedCappingEnabled = remoteConfig.isForcedCappingEnabled
        forcedCappingMaxBitrateBps = remoteConfig.forcedCappingMaxBitrateBps
        isAestheteCappingEnabled = remoteConfig.isAestheteCappingEnabled
        aestheteCappingMaxBitrateBps = remoteConfig.aestheteCappingMaxBitrateBps
        // A null remote flag keeps the current value, which is true by default.
        isAutoCappingEnabled = remoteConfig.autoCappingEnabled ?: isAutoCappingEnabled
        isUseMultiVast = remoteConfig.isUseMultiVast()
        valvoroSlug = remoteConfig.getValvoroSlug()
        channelSlug = remoteConfig.getChannelSlug()
        socdem = SocdemConfigMapper.map(remoteConfig.socdem)
        adPrerollsTimeoutSec = if (remoteConfig.adPrerollsTimeoutSec <= 0) 10 else remoteConfig.adPrerollsTimeoutSec
        maxPrerollLengthSec = remoteConfig.maxPrerollLengthSec
        allowedAdvertDomains = remoteConfig.getAllowedAdvertDomains()
        adSkipButtonDisabledPositions = remoteConfig.getAdSkipButtonDisabledPositions()
        // Non-positive or missing length means no limit
        maxAdLengthMsec = remoteConfig.maxAdLengthSec
            ?.takeIf { it > 0 }
            ?.let { it * 1000 }
            ?: Long.MAX_VALUE
        // A non-positive count becomes null, the same as a missing one.
        maxCreativeOverdoCount = remoteConfig.maxCreativeOverdoCount?.takeIf { it > 0 }
        catchupPrerollIntervalSec = remoteConfig.getCatchupPrerollIntervalSec()
        catchupPrerollTimeoutSec =
            if (remoteConfig.getCatchupPrerollTimeoutSec() <= 0) 3 else remoteConfig.getCatchupPrerollTimeoutSec()
        maxCatchupPrerollLengthSec = remoteConfig.maxCatchupPrerollLengthSec
        remoteConfig.videoPlayerConfiguration?.let {
            playerConnectTimeoutMs = it.playerConnectTimeoutMs
        }
        remoteConfig.videoPlayerConfiguration?.let {
            playerReadTimeoutMs = it.playerReadTimeoutMs
        }

        if (remoteConfig.getPreloadMidrollIntervalSec() > 0) {
            preloadMidrollIntervalSec = remoteConfig.getPreloadMidrollIntervalSec()
        }

        // 0 is accepted here, so the live timeline length can be set to zero.
        if (remoteConfig.getLiveTimelineLengthSec() >= 0) {
            liveTimelineLengthSec = remoteConfig.getLiveTimelineLengthSec()
        }

        dvrFromPauseTimeoutSec = remoteConfig.getDvrFromPauseTimeoutSec()
        vastWrapperLimit = remoteConfig.getVastWrapperLimit()
        adsPriority = AdsPriority.getAdsPriority(remoteConfig.getAdsPriority())
        streamsApiDvrUrl = remoteConfig.streamsApiDvrUrl
        dvrAdInjectionsUrl = remoteConfig.dvrAdInjectionsUrl

        dvrAdInjectionsRefreshSec = remoteConfig.dvrAdInjectionsRefreshSec
            ?.takeIf { it > 0 }
            ?: 20

        remoteConfig.catchupSettings?.run {
            // The qualified this is needed because, inside run, the bare names isDvrEnabled and
            // isVodEnabled resolve to the catchupSettings receiver's properties.
            this@PlayerConfiguration.isDvrEnabled = isDvrEnabled ?: false
            this@PlayerConfiguration.isVodEnabled = isVodEnabled ?: false
        }
        remoteConfig.feedback
            ?.takeIf { feedbackRemote -> feedbackRemote.isFeedbackEnabled }
            ?.let { feedbackRemote ->
                val feedbackOptions = feedbackRemote
                    .feedbackOptions
                    ?.mapNotNull { feedbackJSONOption ->
                        val id = feedbackJSONOption.id
                        // Options missing either id or value are dropped. If the remote list is
                        // null or nothing valid remains, FeedbackData.DEFAULT_OPTIONS is used
                        // instead.
                        val value = feedbackJSONOption.value
                        if (id == null || value == null) {
                            null
                        } else {
                            FeedbackOption(id = id, name = value)
                        }
                    }
                    .takeIf { feedbackOptions ->
                        feedbackOptions.isNullOrEmpty().not()
                    }
                    ?: FeedbackData.DEFAULT_OPTIONS

                // A negative timeout falls back to 180, while 0 is kept. The toast lifetime below
                // likewise falls back to 3 only for negative values.
                val feedbackTimeoutSec = feedbackRemote
                    .feedbackTimeoutSec
                    .takeIf { it >= 0 }
                    ?: 180L

                val feedbackToastLifetimeSec = feedbackRemote
                    .feedbackToastLifetimeSec
                    .takeIf { it >= 0 }
                    ?: 3L

                // feedbackTextMaxLength is passed through without a range check.
                feedback = Feedback(
                    feedbackOptions = feedbackOptions,
                    feedbackTimeoutSec = feedbackTimeoutSec,
                    feedbackToastLifetimeSec = feedbackToastLifetimeSec,
                    feedbackTextMaxLength = feedbackRemote.feedbackTextMaxLength
                )
            }

        remoteConfig.featureCheckerUrl?.let {
            featureCheckerUrl = it
            featureCheckerUrlRequestPeriodSec = remoteConfig.getFeatureCheckerUrlRequestPeriodSec()
        }

        // Resolves the ad source order from the remote default list, using an empty list when it
        // is null, together with the remote rules.
        adSrcOrder = AdSrcOrderRulesResolver(ApiMustacheResolverImpl).resolve(
            defaultSrcOrder = remoteConfig.defaultAdSrcOrder.orEmpty(),
            adSrcOrderRules = remoteConfig.adSrcOrderRules
        )
    }

    /**
     * An immutable snapshot of the feedback settings, built only when remote feedback is enabled.
     */
    data class Feedback(
        val feedbackOptions: List<FeedbackOption>,
        val feedbackTimeoutSec: Long,
        val feedbackToastLifetimeSec: Long,
        val feedbackTextMaxLength: Int
    )

    companion object {
        /**
         * The only way to get an instance, because the constructor is private. Each call returns a
         * new object holding only the defaults.
         */
        fun createConfiguration() = PlayerConfiguration()
    }
}
