/*
 * Holds the player's remote configuration as Gson parses it from JSON, and turns the raw nullable
 * values into ready-to-use settings. Gson fills each field by its @SerializedName key. Most
 * private fields are read only through a getter that supplies a default when the key is absent.
 * Many getters also convert seconds to milliseconds or kilobits to bits, or drop non-positive
 * values. Public properties hand out the raw parsed value, null included. Nothing is cached: each
 * call recomputes from the fields, so getSrcOrder and getOrbits build new lists every time.
 */
package ru.welsavia.channelone.tv1player.api.entries

import com.google.gson.annotations.SerializedName

import java.util.Locale
import java.util.concurrent.TimeUnit

import ru.welsavia.channelone.tv1player.api.mappers.OrbitMapper
import ru.welsavia.channelone.tv1player.api.model.CafSender
import ru.welsavia.channelone.tv1player.api.model.GeoSrcOrder
import ru.welsavia.channelone.tv1player.api.model.InternetRestrictionWhiteList
import ru.welsavia.channelone.tv1player.api.model.Orbit
import ru.welsavia.channelone.tv1player.api.model.SrcOrder
import ru.welsavia.channelone.tv1player.player.model.AdType
import ru.welsavia.channelone.tv1player.player.model.VideoType
import ru.welsavia.channelone.tv1player.util.TimeUtils

/**
 * Gson fills fields by reflection and skips Kotlin's null checks, so even non-null types such as
 * availableModes or list elements can hold null at runtime. That is why the getters below call
 * filterNotNull and use null-safe calls on items typed as non-null. A missing adPrerollsTimeoutSec
 * is left at the JVM default of 0.
 */
data class RemoteConfig(
    @SerializedName("available_modes") val availableModes: List<String>,

    @SerializedName("timezone_api_url") val timeZoneApiUrl: String?,

    @SerializedName("player_title") val title: String?,

    @SerializedName("streams_api_url") val apiUrl: String?,
    @SerializedName("streams_api_v2_url") val apiV2Url: String?,
    @SerializedName("streams_api_vod_url") val apiVodUrl: String?,
    @SerializedName("streams_api_urls") val apiUrls: List<String>?,

    @SerializedName("tvis_url") val tvisServerUrl: String?,
    @SerializedName("tvis_display_at_max_gap_sec") val tvisDisplayAtMaxGapSec: Int?,

    @SerializedName("hls_session_url") val hlsSessionUrl: String?,
    @SerializedName("hls_session_urls") val hlsSessionUrls: List<String>?,

    @SerializedName("pauseroll_delay_sec") val pauseRollDelaySec: Int?,
    @SerializedName("drm_license_server_url") val apiSecureUrl: String?,

    @SerializedName("enable_ad_injections") private val _usingAdInjections: Boolean?,
    @SerializedName("ad_injections_url") val adInjectionScheduleUrl: String?,
    @SerializedName("ad_injections_urls") val adInjectionScheduleUrls: List<String>?,
    @SerializedName("orbits") private val _orbits: List<OrbitApiModel>?,
    @SerializedName("ad_injections_refresh_sec") private val _scheduleRefreshPeriodSec: Int?,

    @SerializedName("connect_timeout_sec") private val _connectTimeoutSec: Int?,
    @SerializedName("ad_loading_timeout_sec") private val _adLoadingTimeoutSec: Int?,
    @SerializedName("read_timeout_sec") private val _readTimeoutSec: Int?,

    @SerializedName("ad_send_cookies") private val _adSendCookies: Boolean?,
    @SerializedName("adfox_getid_url") val adfoxGetIdUrl: String?,

    @SerializedName("net_useragent") val userAgent: String?,
    @SerializedName("tracking") val tracking: Tracking?,
    @SerializedName("src_order") private val _src_order: List<String>?,
    @SerializedName("src_orders_by_geo") private val _srcOrderByGeo: List<GeoSrcOrderResult>?,
    @SerializedName("restrictions_api_url") private val _restrictionsApiUrl: String?,
    @SerializedName("restrictions_api_urls") private val _restrictionsApiUrls: List<String>?,
    @SerializedName("restrictions_replacement_url") private val _restrictionsReplacementUrl: String?,
    @SerializedName("restrictions_period_sec") private val _restrictionsRefreshPeriodSec: Int?,
    @SerializedName("min_buffer_sec") private val _minBufferSec: Int?,
    @SerializedName("max_buffer_sec") private val _maxBufferSec: Int?,
    @SerializedName("buffer_for_playback_sec") private val _bufferForPlayback: Int?,
    @SerializedName("buffer_for_playback_after_rebuffer_sec") private val _bufferForPlaybackAfterRebuffer: Int?,
    @SerializedName("epg_api_url") private val _epgUrl: String?,
    @SerializedName("enable_tns_heartbeat_during_ads") private val _enableTnsHeartbeatDuringAds: Boolean?,
    @SerializedName("timezone") val defaultTimezone: String?,

    @SerializedName("midrolls_disallowed_interval_sec") private val _midRollOnStartTimeoutSec: Int?,
    @SerializedName("ad_prerolls_timeout_sec") val adPrerollsTimeoutSec: Int,
    @SerializedName("max_preroll_length_sec") val maxPrerollLengthSec: Int?,
    @SerializedName("max_ad_length_sec") val maxAdLengthSec: Long?,
    @SerializedName("caf_sender") val cafSender: CafSender?,
    @SerializedName("ads_config_object") val advertStream: AdvertStream?,
    @SerializedName("teleport_config") val teleportConfigEntry: TeleportConfigEntry?,
    @SerializedName("midroll_slot_duration_behaviour") val midrollSlotDurationBehaviour: MidrollSlotDurationBehaviour?,
    @SerializedName("message_if_no_first_play_or_ad_after_msec") private val _errorIfNoFirstPlayOrAdAfterMsec: Int?,
    @SerializedName("message_if_no_first_play_or_ad_text") private val _messageIfNoFirstPlayOrAdText: String?,
    @SerializedName("isAdGoToWarningEnabled") private val _isAdGoToWarningEnabled: Boolean?,
    @SerializedName("ability_to_change_target_region_in_partner_app") private val _abilityToChangeTargetRegionInPartnerApp: Boolean?,

    @SerializedName("epg_api_request_repeat_sec") private val _epgApiRequestRepeatSec: Long?,
    @SerializedName("epg_refresh_repeat_sec") private val _epgRefreshRepeatSec: Long?,
    @SerializedName("master_epg_id") private val _masterEpgId: Int?,
    @SerializedName("use_tvis_module") private val _useTvisModule: Boolean?,
    @SerializedName("preload_next_creative_on_quartile") private val _adLoadOnQuartile: Int?,
    @SerializedName("forced_capping_enabled") private val _isForcedCappingEnabled: Boolean?,
    @SerializedName("forced_capping_max_bitrate_kbps") private val _forcedCappingMaxBitrateKbps: Int?,
    @SerializedName("forced_capping_config_url") private val _forcedCappingConfigUrl: String?,
    @SerializedName("forced_capping_config_load_after_player_start_msec") private val _forcedCappingConfigLoadAfterPlayerStartMsec: Long?,
    @SerializedName("forced_capping_config_reload_after_msec") private val _forcedCappingConfigReloadAfterMsec: Long?,
    @SerializedName("aesthete_capping_enabled") private val _aestheteCappingEnabled: Boolean?,
    @SerializedName("aesthete_capping_max_bitrate_kbps") private val _aestheteCappingMaxBitrateKbps: Int?,
    @SerializedName("auto_capping_enabled") private val _autoCappingEnabled: Boolean?,
    @SerializedName("preload_midroll_interval_sec") private val _preloadMidrollIntervalSec: Int?,
    @SerializedName("prerolls_interval_sec") val prerollsIntervalSec: Int?,
    @SerializedName("allowed_countries") private val _allowedCountries: List<String>?,
    @SerializedName("forbidden_countries") private val _forbiddenCountries: List<String>?,
    @SerializedName("geo_restrictions_replacement_mime_type") private val _geoRestrictionsReplacementMimeType: String?,
    @SerializedName("geo_restrictions_replacement_url") private val _geoRestrictionsReplacementUrl: String?,
    @SerializedName("is_use_mulitvast") private val _isUseMultiVast: Boolean?,
    @SerializedName("valvoro_slug") private val _valvoroSlug: String?,
    @SerializedName("channel_slug") private val _channelSlug: String?,
    @SerializedName("soc_dem") val socdem: SocdemEntry?,
    @SerializedName("allowed_advert_domains") private val _allowedAdvertDomains: List<String>?,
    @SerializedName("video_player_configuration") val videoPlayerConfiguration: VideoPlayerConfigurationModel?,
    @SerializedName("uid_mark_object") val watermark: Watermark?,
    @SerializedName("vast_wrapper_limit") private val _vastWrapperLimit: Int?,
    @SerializedName("ads_priority") private val _adsPriority: String?,
    @SerializedName("streams_api_dvr_url") val streamsApiDvrUrl: String?,
    @SerializedName("catchup_settings") val catchupSettings: CatchupSettings?,
    @SerializedName("live_timeline_length_sec") private val _liveTimelineLengthSec: Int?,
    @SerializedName("dvr_from_pause_timeout_sec") private val _dvrFromPauseTimeoutSec: Int?,
    @SerializedName("catchup_preroll_interval_sec") private val _catchupPrerollIntervalSec: Int?,
    @SerializedName("catchup_preroll_timeout_sec") private val _catchupPrerollTimeoutSec: Int?,
    @SerializedName("max_catchup_preroll_length_sec") val maxCatchupPrerollLengthSec: Int?,
    @SerializedName("ad_skip_button_disabled_positions") private val _adSkipButtonDisabledPositions: List<String>?,
    @SerializedName("dvr_ad_injections_url") val dvrAdInjectionsUrl: String?,
    @SerializedName("dvr_ad_injections_refresh_sec") val dvrAdInjectionsRefreshSec: Int?,
    @SerializedName("feedback") val feedback: Feedback?,
    @SerializedName("feature_checker_url") val featureCheckerUrl: String?,
    @SerializedName("feature_checker_url_request_period_sec") val _featureCheckerUrlRequestPeriodSec: Int?,
    @SerializedName("frequency_period_days") private val _frequencyPeriodDays: Int?,
    @SerializedName("limit_days") private val _limitDays: Int?,
    @SerializedName("limit_ads") private val _limitAds: Int?,
    @SerializedName("min_number_days_to_compare") private val _minNumberDaysToCompare: Int?,
    @SerializedName("internet_restriction") private val _internetRestriction: InternetRestrictionEntry?,
    @SerializedName("max_creative_overdo_count") val maxCreativeOverdoCount: Int?,
    @SerializedName("default_ad_src_order") val defaultAdSrcOrder: List<String>?,
    @SerializedName("ad_src_order_rules") val adSrcOrderRules: List<AdSrcOrderRule>?
) {
    // Converts seconds to milliseconds, and absence means no delay (0). The product is an Int, so
    // a value above about 2.1 million seconds would wrap around.
    fun getPauseRollDelay() = if (pauseRollDelaySec != null) pauseRollDelaySec * 1000 else 0

    // Stays in seconds, unlike the millisecond getters around it; an absent key gives 30.
    fun getMidRollOnStartTimeoutSec() = _midRollOnStartTimeoutSec ?: 30

    // Returns milliseconds, with 0 when the key is absent; for example, 60 becomes 60000.
    fun getScheduleRefreshPeriod() =
        if (_scheduleRefreshPeriodSec != null) _scheduleRefreshPeriodSec * 1000 else 0

    // Milliseconds; 0 when unset, which callers receive as-is rather than a substituted default.
    fun getReadTimeout() = if (_readTimeoutSec != null) _readTimeoutSec * 1000 else 0

    // Same conversion as the read timeout: seconds times 1000, or 0 when absent.
    fun getConnectTimeout() = if (_connectTimeoutSec != null) _connectTimeoutSec * 1000 else 0

    fun isAdSendCookies() = _adSendCookies ?: false

    fun isUsingAdInjections() = _usingAdInjections ?: false

    // An empty string stands for "not configured" here and in the other URL getters that default
    // to "".
    fun getRestrictionsApiUrl() = _restrictionsApiUrl ?: ""

    fun getRestrictionsApiUrls() = _restrictionsApiUrls ?: listOf()

    fun getRestrictionsReplacementUrl() = _restrictionsReplacementUrl ?: ""

    // The value is widened to Long before multiplying, so large periods cannot overflow Int;
    // absent gives 60 * 1000 = 60000 ms.
    fun getRestrictionsRefreshPeriod(): Long {
        return (_restrictionsRefreshPeriodSec ?: 60).toLong() * 1000
    }

    // Zero or negative values fall back to the default as well as null: 0 gives 4000, 6 gives
    // 6000. The other buffer getters follow the same rule.
    fun getMinBufferMs() = if (_minBufferSec != null && _minBufferSec > 0) _minBufferSec * 1000 else 4000

    fun getMaxBufferMs() = if (_maxBufferSec != null && _maxBufferSec > 0) _maxBufferSec * 1000 else 5000

    // Defaults to 1500 ms, the shortest of the four buffer defaults.
    fun getBufferForPlayback() = if (_bufferForPlayback != null && _bufferForPlayback > 0) _bufferForPlayback * 1000 else 1500

    // Defaults to 3000 ms when the value is absent or not positive.
    fun getBufferForPlaybackAfterRebuffer() =
        if (_bufferForPlaybackAfterRebuffer != null && _bufferForPlaybackAfterRebuffer > 0) _bufferForPlaybackAfterRebuffer * 1000 else 3000

    fun isEnableTnsHeartbeatDuringAds() = _enableTnsHeartbeatDuringAds ?: false

    fun getEpgUrl() = _epgUrl ?: ""

    // Returned in seconds, not milliseconds; non-positive or absent values become 5.
    fun getAdLoadingTimeoutSec() = if (_adLoadingTimeoutSec != null && _adLoadingTimeoutSec > 0) _adLoadingTimeoutSec else 5

    // @JvmName fixes the JVM method name, so Java code calls getSrcOrder() and reaches the private
    // builder below.
    @JvmName("getSrcOrder")
    fun getSrcOrder(): SrcOrder = getSourceOrder()

    // Absent or non-positive values give 30 days; for example, 0 gives 30 and 7 gives 7.
    fun getFrequencyPeriodDays() =
        if (_frequencyPeriodDays != null && _frequencyPeriodDays > 0) _frequencyPeriodDays else 30

    // Falls back to 15 days under the same positive-only rule.
    fun getMinNumberDaysToCompare() =
        if (_minNumberDaysToCompare != null && _minNumberDaysToCompare > 0) _minNumberDaysToCompare else 15

    fun getLimitDays() =
        if (_limitDays != null && _limitDays > 0) _limitDays else 30

    // Falls back to 10 ads when absent, zero or negative.
    fun getLimitAds() =
        if (_limitAds != null && _limitAds > 0) _limitAds else 10

    // Builds one GeoSrcOrder per entry of src_orders_by_geo, plus the global order from src_order.
    // Any list that is missing or empty is replaced by the default order inside
    // generateSrcOrderByJsonData.
    private fun getSourceOrder(): SrcOrder {
        val srcOrderBySubscription = mutableListOf<GeoSrcOrder>()
        // Null entries are skipped. An entry with no geo list gets an empty country list rather
        // than being dropped.
        _srcOrderByGeo?.filterNotNull()?.forEach {
            srcOrderBySubscription.add(
                GeoSrcOrder(
                    it.geo?.filterNotNull() ?: emptyList(),
                    generateSrcOrderByJsonData(it.srcOrder)
                )
            )
        }

        // The first argument holds the per-geo orders in JSON order; the second is the fallback
        // order used regardless of geo.
        return SrcOrder(
            srcOrderBySubscription,
            generateSrcOrderByJsonData(_src_order)
        )
    }

    // Maps stream type names to VideoType one by one, so the output has the same length and order
    // as the input.
    private fun generateSrcOrderByJsonData(data: List<String>?): List<VideoType> {
        return if (!data.isNullOrEmpty()) {
            data.map {
                // Matching ignores case, so "mpd", "MPD" and "Mpd" all give VideoType.MPD. Any
                // other name, such as "dash", becomes VideoType.UNKNOWN and keeps its place
                // instead of being removed.
                if (it.equals("MPDP", true)) VideoType.MPDP
                else if (it.equals("MPD", true)) VideoType.MPD
                else if (it.equals("HLS", true)) VideoType.HLS
                else VideoType.UNKNOWN
            }
        } else {
            // A null list and an empty list are treated alike, so [] in the JSON means "use the
            // default order", not "no sources".
            SrcOrder.defaultSourceOrder()
        }
    }

    // Keeps null when the key is absent, so callers can tell "not configured" apart from a value.
    // A present value is multiplied by 1000.
    fun getErrorIfNoFirstPlayOrAdAfterMsec() =
        _errorIfNoFirstPlayOrAdAfterMsec?.let { it * 1000 }

    fun getMessageIfNoFirstPlayOrAdText() = _messageIfNoFirstPlayOrAdText

    // Unlike most flags here, this one defaults to true when the key is absent.
    fun isAdGoToWarningEnabled() = _isAdGoToWarningEnabled ?: true

    fun getAbilityToChangeTargetRegionInPartnerApp() = _abilityToChangeTargetRegionInPartnerApp ?: false

    // Returns milliseconds despite the name: configured seconds go through TimeUtils.secondsToMs,
    // and an absent key gives 10000.
    fun getEpgRefreshRepeatSec() =
        _epgRefreshRepeatSec?.let { TimeUtils.secondsToMs(it) } ?: (10 * 1000L)

    // Also returns milliseconds; an absent key gives 300 * 1000 = 300000, five minutes.
    fun getEpgApiRequestRepeatSec() =
        _epgApiRequestRepeatSec?.let { TimeUtils.secondsToMs(it) } ?: (300 * 1000L)

    // The numeric id is turned into a string, and "" marks an absent id.
    fun getMasterEpgId() = _masterEpgId?.toString() ?: ""

    // Defaults to true, so the module is on unless the config turns it off.
    fun getUseTvisModule() = _useTvisModule ?: true

    // An absent value gives 3. The value is passed through without range checks.
    fun getAdLoadOnQuartile() = _adLoadOnQuartile ?: 3

    val isForcedCappingEnabled
        get() = _isForcedCappingEnabled ?: false

    // Converts kbps to bps, so 2500 becomes 2500000. Null is kept, meaning no cap value is
    // configured.
    val forcedCappingMaxBitrateBps
        get() = _forcedCappingMaxBitrateKbps?.let { it * 1000 }

    val forcedCappingConfigUrl
        get() = _forcedCappingConfigUrl

    // Default wait is 30 seconds, that is 30000 ms.
    val forcedCappingConfigLoadAfterPlayerStartMsec
        get() = _forcedCappingConfigLoadAfterPlayerStartMsec ?: TimeUnit.SECONDS.toMillis(30)

    // Default reload interval is 5 minutes, that is 300000 ms.
    val forcedCappingConfigReloadAfterMsec
        get() = _forcedCappingConfigReloadAfterMsec ?: TimeUnit.MINUTES.toMillis(5)

    val isAestheteCappingEnabled
        get() = _aestheteCappingEnabled ?: false

    // Same kbps-to-bps conversion as forced capping, with null passed through.
    val aestheteCappingMaxBitrateBps
        get() = _aestheteCappingMaxBitrateKbps?.let { it * 1000 }

    // The only flag in this group without a default: callers get null when the key is absent and
    // must handle three states.
    val autoCappingEnabled
        get() = _autoCappingEnabled

    // Drops null items that Gson may have read from JSON nulls; a missing list becomes empty.
    fun getAllowedCountries() = _allowedCountries?.filterNotNull() ?: emptyList()

    fun getForbiddenCountries() = _forbiddenCountries?.filterNotNull() ?: emptyList()

    // Falls back to "video/mp4" when no mime type is given; the matching URL getter below has no
    // fallback.
    fun getGeoRestrictionsReplacementMimeType() = _geoRestrictionsReplacementMimeType ?: "video/mp4"

    fun getGeoRestrictionsReplacementUrl() = _geoRestrictionsReplacementUrl

    fun isUseMultiVast() = _isUseMultiVast ?: false

    fun getValvoroSlug() = _valvoroSlug ?: ""

    fun getChannelSlug() = _channelSlug ?: ""

    fun getAllowedAdvertDomains() = _allowedAdvertDomains?.filterNotNull() ?: emptyList()

    fun getPreloadMidrollIntervalSec() = _preloadMidrollIntervalSec ?: 3

    fun getVastWrapperLimit() = _vastWrapperLimit

    fun getAdsPriority() = _adsPriority ?: ""

    // Each name is uppercased with Locale.ROOT, so the result does not depend on the device
    // locale, and then compared with AdType constant names. Names with no matching constant become
    // null and are removed, so unknown positions are ignored rather than raising an error.
    fun getAdSkipButtonDisabledPositions(): List<AdType> = _adSkipButtonDisabledPositions
        ?.map { name ->
            AdType
                .values()
                .find { it.name == name?.uppercase(Locale.ROOT) }
        }
        ?.filterNotNull()
        ?: emptyList()

    // Seconds; an absent key gives 20.
    fun getLiveTimelineLengthSec() =  _liveTimelineLengthSec ?: 20

    // Three cases, each traced through the when branches in order.
    fun getDvrFromPauseTimeoutSec() = when {
        // Absent stays null, so callers can tell "unset" apart from any number.
        _dvrFromPauseTimeoutSec == null -> _dvrFromPauseTimeoutSec
        // A negative value becomes 20. Zero and positive values are returned unchanged, so 0 stays
        // 0.
        _dvrFromPauseTimeoutSec < 0 -> 20
        else -> _dvrFromPauseTimeoutSec
    }

    // An absent key gives 0 seconds.
    fun getCatchupPrerollIntervalSec() =  _catchupPrerollIntervalSec ?: 0

    // An absent key gives 3 seconds.
    fun getCatchupPrerollTimeoutSec() =  _catchupPrerollTimeoutSec ?: 3

    // Null entries are dropped before each is mapped with OrbitMapper.map. An absent list yields
    // an empty mutable list.
    fun getOrbits(): List<Orbit> = _orbits?.filterNotNull()?.map(OrbitMapper::map) ?: mutableListOf()

    // The backing field is public, so code that reads it directly bypasses this default of 30.
    fun getFeatureCheckerUrlRequestPeriodSec() = _featureCheckerUrlRequestPeriodSec ?: 30

    // The elvis covers both cases: no internet_restriction entry, and a conversion that returns
    // null. Either way the default white list is used.
    fun getInternetRestrictionWhiteList() = _internetRestriction?.toInternetRestrictionWhiteList()
        ?: InternetRestrictionWhiteList.default()
}
