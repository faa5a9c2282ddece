/*
 * Fills the placeholder keys in tracking URLs with URL-encoded values. One EnumMap holds the
 * longer-lived values: it is seeded with device data and "0" defaults at construction, and the
 * setter methods update it. createValidUrl first writes per-request timestamps, a random number
 * and program ids into that map. It then replaces keys in a fixed order: frequency values, the
 * shared map, time counters (resetting each timer it uses), ad counters, request values, random
 * placeholders, and finally removes the unknown key. Every replacement covers all case-insensitive
 * matches, so a key filled by an earlier group is no longer present for later groups.
 */
package ru.welsavia.channelone.tv1player.tracker.internal.model

import android.net.Uri
import ru.welsavia.channelone.tv1player.epg.model.Program
import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.tracker.internal.TimeCountsResolver
import ru.welsavia.channelone.tv1player.url.Mustache
import ru.welsavia.channelone.tv1player.util.Loggi
import java.util.EnumMap
import kotlin.math.max

class TrackingMustacheResolver(
    private var timeCountsResolver: TimeCountsResolver
) {
    // due to they are related to device
    private val deviceDependentlyMustaches = initDeviceDependentlyMustaches()

    /**
     * The key text is compiled as a regular expression, so any characters in it with regex meaning
     * act as regex syntax. Every match is deleted, so the output keeps no unknown placeholder.
     */
    private fun initUnknownOrNoDataMustaches(url: String): String {
        return "${Mustache.UNKNOWN_MUSTACHE.mustacheKey}".toRegex().replace(url, "")
    }

    /**
     * Values are read once, at construction. Flags start as "0" so their keys are filled even if
     * no setter is ever called. Keys not listed here, such as BITRATE or CDN, are only filled
     * after their setter runs.
     */
    private fun initDeviceDependentlyMustaches(): MutableMap<Mustache, String> {
        return EnumMap<Mustache, String>(Mustache::class.java).apply {
            put(Mustache.USER_OS_NAME, MustacheUtils.deviceOS)
            put(Mustache.SDK_VERSION, MustacheUtils.sdkVersion)
            put(Mustache.USER_OS_VER_MAJOR, MustacheUtils.osVersionMajor)
            put(Mustache.USER_OS_VER_MINOR, MustacheUtils.osVersionMinor)
            put(Mustache.DEVICE_VENDOR, MustacheUtils.deviceVendor)
            put(Mustache.DEVICE_MODEL, MustacheUtils.deviceModel)
            put(Mustache.CLIENT_TIME_ZONE_OFFSET, MustacheUtils.timeZoneOffset)
            put(Mustache.SID, MustacheUtils.sId)
            put(Mustache.UID, MustacheUtils.userId)
            put(Mustache.APPLICATION_ID, MustacheUtils.applicationID)
            put(Mustache.TNS_DEVICE_TYPE, MustacheUtils.tnsDeviceType)
            put(Mustache.DEVICE_TYPE, MustacheUtils.deviceType)
            put(Mustache.EVENT_TYPE, MustacheUtils.eventType)
            put(Mustache.WAS_BLACKOUTED, "0")
            put(Mustache.WAS_GEOBLOCKED, "0")
            put(Mustache.PIP, "0")
            put(Mustache.IS_SUBTITLES_ENABLED, "0")
            put(Mustache.IS_WHITE_LIST_ACTIVE, "0")
            put(Mustache.STREAM_TS, MustacheUtils.currentUserTime)
            put(Mustache.STREAM_TS_MSEC, MustacheUtils.currentUserTimeMsec)
            put(Mustache.DRM, "0")
            put(Mustache.BANDWIDTH_ESTIMATE_BPS, "0")
            put(Mustache.DRM_REQUEST_MSEC, "0")
        }
    }

    /**
     * This method must return valid url with substituted mustaches
     */
    @Synchronized
    fun createValidUrl(mustacheContainer: MustacheContainer, currentProgram: Program, urlWithMustaches: String, userFrequencyManager: UserFrequencyManager?): String {
        var validUrl = urlWithMustaches

        // This must run before the shared-map loop below, because it writes the event timestamps,
        // the random value and the program ids into that map.
        initCurrentRequestMustaches(currentProgram)

        // initCohortMustaches
        initCohortMustaches(userFrequencyManager).forEach {
            // Uri.encode percent-escapes the value, so "a b" is inserted as "a%20b". The final
            // true makes the key match case-insensitive.
            validUrl = validUrl.replace(it.key.mustacheKey, Uri.encode(it.value), true)
        }

        // initFrequencyDaysMustaches
        initFrequencyDaysMustaches(userFrequencyManager).forEach {
            validUrl = validUrl.replace(it.key.mustacheKey, Uri.encode(it.value), true)
        }

        // initFrequencyAdsMustaches
        initFrequencyAdsMustaches(userFrequencyManager).forEach {
            validUrl = validUrl.replace(it.key.mustacheKey, Uri.encode(it.value), true)
        }

        // due to mustaches related to device, they initial at init block
        deviceDependentlyMustaches.forEach {
            validUrl = validUrl.replace(it.key.mustacheKey, Uri.encode(it.value), true)
        }

        // due to TimeCounter resets after delivery new value data to tracker
        mustacheContainer.timeCounterMustaches?.forEach { (mustacheKey, value) ->
            if (validUrl.contains(mustacheKey.mustacheKey, true)) {
                // The timer is reset only when its key was present and replaced, so counters a URL
                // does not use keep accumulating.
                validUrl = validUrl.replace(mustacheKey.mustacheKey, Uri.encode(value), true)
                timeCountsResolver.resetTimer(mustacheKey)
            }
        }

        // Unlike the time counters, ad counters are substituted without any reset.
        mustacheContainer.adCounterMustaches?.forEach { (mustacheKey, value) ->
            if (validUrl.contains(mustacheKey.mustacheKey, true)) {
                validUrl = validUrl.replace(mustacheKey.mustacheKey, Uri.encode(value), true)
            }
        }

        // MustacheContainer it's a type of storage and map, which map mustache key to mustache value
        mustacheContainer.mustachesForRequest.forEach {
            // Request values are applied after the shared map and the counters, so they cannot
            // override a key those groups already filled.
            validUrl = validUrl.replace(it.key.mustacheKey, Uri.encode(it.value), true)
        }

        // Random placeholders are filled next; stripping the unknown key comes last so nothing can
        // reintroduce it.
        validUrl = MustacheUtils.replaceUniRandomMustaches(validUrl)
        validUrl = initUnknownOrNoDataMustaches(validUrl)
        return validUrl
    }

    fun setTimestampMustache(timestamp: String) {
        deviceDependentlyMustaches[Mustache.STREAM_TS] = timestamp
    }

    fun setTimestampMsecMustache(timestamp: String) {
        deviceDependentlyMustaches[Mustache.STREAM_TS_MSEC] = timestamp
    }

    fun setBitrate(bitrate: Int) {
        deviceDependentlyMustaches[Mustache.BITRATE] = bitrate.toString()
    }

    fun setBandwidthEstimateBps(bandwidthEstimateBps: Long) {
        deviceDependentlyMustaches[Mustache.BANDWIDTH_ESTIMATE_BPS] = bandwidthEstimateBps.toString()
    }

    fun setDrmSystem(system: String) {
        deviceDependentlyMustaches[Mustache.DRM_SYSTEM_NAME] = system
    }

    fun setDrmRequestMsec(durationMs: Long) {
        // Negative durations are clamped, so -5 is stored as "0".
        deviceDependentlyMustaches[Mustache.DRM_REQUEST_MSEC] = max(durationMs, 0L).toString()
    }

    fun hasDrm(hasDrm: Boolean) {
        deviceDependentlyMustaches[Mustache.DRM] = if (hasDrm) "1" else "0"
    }

    fun setWasBlackoutedMustache(isBlackouted: Boolean) {
        deviceDependentlyMustaches[Mustache.WAS_BLACKOUTED] = if (isBlackouted) "1" else "0"
    }

    fun setWasGeoblocked(isGeoblocked: Boolean) {
        deviceDependentlyMustaches[Mustache.WAS_GEOBLOCKED] = if (isGeoblocked) "1" else "0"
    }

    fun setStreamFormat(streamFormat: String) {
        deviceDependentlyMustaches[Mustache.STREAM_FORMAT] = streamFormat
    }

    fun setCdnDomain(cdnDomain: String) {
        deviceDependentlyMustaches[Mustache.CDN] = cdnDomain
    }

    fun setStreamPath(path: String) {
        deviceDependentlyMustaches[Mustache.STREAM_PATH] = path
    }

    fun setSdkConfigUrl(sdkConfigUrl: String) {
        deviceDependentlyMustaches[Mustache.SDK_CONFIG_URL] = sdkConfigUrl
    }

    fun setPipAttribute(isPip: Boolean) {
        deviceDependentlyMustaches[Mustache.PIP] = if (isPip) "1" else "0"
    }

    fun setSubtitlesAttribute(isSubtitlesEnabled: Boolean) {
        deviceDependentlyMustaches[Mustache.IS_SUBTITLES_ENABLED] = if (isSubtitlesEnabled) "1" else "0"
    }

    fun setIsFullscreen(isFullscreen: Boolean) {
        deviceDependentlyMustaches[Mustache.IS_FULLSCREEN_MODE] = if (isFullscreen) "1" else "0"
    }

    fun setEpgId(epgId: String) {
        deviceDependentlyMustaches[Mustache.EPG_ID] = epgId
    }

    fun setStartMidRollSlotTime(startMidRollSlotTime: Long) {
        deviceDependentlyMustaches[Mustache.AD_MARKUP_BEGIN_TS_MSEC] = startMidRollSlotTime.toString()
    }

    fun setSocdemParams(socdemParams: String) {
        deviceDependentlyMustaches[Mustache.SOCDEM_RESULT] = socdemParams
    }

    fun clearStartMidRollStartTime() {
        // An empty value makes the key vanish from URLs instead of staying as literal placeholder
        // text.
        deviceDependentlyMustaches[Mustache.AD_MARKUP_BEGIN_TS_MSEC] = ""
    }

    fun setStreamPathParams(path: String) {
        deviceDependentlyMustaches[Mustache.STREAM_PATH_PARAMS] = path
    }

    fun setGoogleAdId(googleAdId: String) {
        deviceDependentlyMustaches[Mustache.ADV_ID] = googleAdId
    }

    fun setContentMode(mode: String) {
        deviceDependentlyMustaches[Mustache.MODE] = mode

        // Matching ignores case, so "LIVE" gives "1", and "vod" and "dvr" both give "3". Any other
        // mode stores "", which erases the key.
        val dorraraType = when (mode.lowercase()) {
            "live" -> "1"
            "vod" -> "3"
            "dvr" -> "3"
            else -> {
                ""
            }
        }
        deviceDependentlyMustaches[Mustache.DORRARA2021_TYPE] = dorraraType
    }

    fun setRuid(ruid: String) {
        deviceDependentlyMustaches[Mustache.RUID] = ruid
    }

    fun setIsWhiteListActive(value: Int) {
        // Only exactly 1 gives "1"; 2 or -1 give "0".
        deviceDependentlyMustaches[Mustache.IS_WHITE_LIST_ACTIVE] = if (value == 1) "1" else "0"
    }

    private fun initCurrentRequestMustaches(program: Program) {
        // values refreshed for every request
        deviceDependentlyMustaches[Mustache.EVENT_TS] = MustacheUtils.currentUserTime
        deviceDependentlyMustaches[Mustache.EVENT_TS_MSEC] = MustacheUtils.currentUserTimeMsec
        deviceDependentlyMustaches[Mustache.INSTANT_RAND_U32INT] = MustacheUtils.randomU32Int

        initProgramMustaches(program)
    }

    // project, season and programme mustaches are set only when the stream timestamp is known
    private fun initProgramMustaches(program: Program) {
        // A missing STREAM_TS gives 0. Non-numeric text is logged and also gives 0; for example,
        // "abc" leads to the early return below.
        val timestamp = try {
            deviceDependentlyMustaches[Mustache.STREAM_TS]?.toLong() ?: 0L
        } catch (numberFormatException: NumberFormatException) {
            Loggi.w("Timestamp parsing error")
            0L
        }

        // With no usable timestamp the ids are not rewritten, so values stored by an earlier call
        // stay in the map.
        if (timestamp == 0L) return

        deviceDependentlyMustaches[Mustache.PROJECT_ID] = program.projectId
        deviceDependentlyMustaches[Mustache.SEASON_ID] = program.seasonId
        deviceDependentlyMustaches[Mustache.PROGRAMME_ID] = program.programId
    }

    private fun initCohortMustaches(userFrequencyManager: UserFrequencyManager?): MutableMap<Mustache, String> {
        val map = EnumMap<Mustache, String>(Mustache::class.java)
        // A null manager or a null value gives an empty string, which removes the key from the
        // URL. Each of these three helpers returns a one-entry map.
        map[Mustache.FREQUENCY] = userFrequencyManager?.currentCohortValue?.toString() ?: ""
        return map
    }

    private fun initFrequencyDaysMustaches(userFrequencyManager: UserFrequencyManager?): MutableMap<Mustache, String> {
        val map = EnumMap<Mustache, String>(Mustache::class.java)
        map[Mustache.FREQUENCY_DAYS] = userFrequencyManager?.watchedDaysCount?.toString() ?: ""
        return map
    }

    private fun initFrequencyAdsMustaches(userFrequencyManager: UserFrequencyManager?): MutableMap<Mustache, String> {
        val map = EnumMap<Mustache, String>(Mustache::class.java)
        map[Mustache.FREQUENCY_ADS] = userFrequencyManager?.adsWatchedCount?.toString() ?: ""
        return map
    }
}
