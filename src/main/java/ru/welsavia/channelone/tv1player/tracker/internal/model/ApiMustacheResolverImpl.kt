/*
 * Turns URL templates into ready URLs by replacing placeholder keys with URL-encoded device,
 * configuration and viewing-frequency values, then stripping leftover unknown placeholders. Device
 * values are captured once when the object is initialised, while frequency values are re-read from
 * the current UserFrequencyManager on every call, so setUserFrequencyManager must run first for
 * them to be non-empty. The setters for CDN domain, checksum and EPG id write into the same shared
 * device map that createValidUrl and initAllMustaches read.
 */
package ru.welsavia.channelone.tv1player.tracker.internal.model

import android.net.Uri

import java.util.EnumMap

import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager
import ru.welsavia.channelone.tv1player.url.Bracket
import ru.welsavia.channelone.tv1player.url.Mustache

internal object ApiMustacheResolverImpl : ApiMustacheResolver {

    /**
     * Removes every match of the unknown-mustache pattern, treating the key as a regular
     * expression, unlike the literal replacements in createValidUrl.
     */
    private fun initUnknownOrNoDataMustaches(
        urlWithMustaches: String
    ) = Mustache.UNKNOWN_MUSTACHE.run {
        urlWithMustaches.replace(regex = Regex(mustacheKey), replacement = "")
    }

    /**
     * Same removal for the unknown-bracket pattern.
     */
    private fun initUnknownOrNoDataBrackets(
        urlWithMustaches: String
    ) = Bracket.UNKNOWN_BRACKET.run {
        urlWithMustaches.replace(regex = Regex(bracketKey), replacement = "")
    }

    private fun initDeviceDependentlyMustaches(): EnumMap<Mustache, String> =
        EnumMap<Mustache, String>(Mustache::class.java).apply {
            put(Mustache.APPLICATION_ID, MustacheUtils.applicationID)
            put(Mustache.STREAMING_SERVICE_APP_ID, MustacheUtils.applicationID)
            put(Mustache.OS_NAME_AND_VERSION, MustacheUtils.osNameAndVersion)
            put(Mustache.UID, MustacheUtils.userId)
            put(Mustache.SID, MustacheUtils.sId)
            put(Mustache.SDK_VERSION, MustacheUtils.sdkVersion)
            put(Mustache.USER_OS_NAME, MustacheUtils.deviceOS)
            put(Mustache.USER_OS_VER_MAJOR, MustacheUtils.osVersionMajor)
            put(Mustache.USER_OS_VER_MINOR, MustacheUtils.osVersionMinor)
            put(Mustache.DEVICE_VENDOR, MustacheUtils.deviceVendor)
            put(Mustache.DEVICE_MODEL, MustacheUtils.deviceModel)
            put(Mustache.DEVICE_TYPE, MustacheUtils.deviceType)
        }

    private fun initDeviceDependentlyBrackets(): EnumMap<Bracket, String> =
        EnumMap<Bracket, String>(Bracket::class.java).apply {
            put(Bracket.USER_OS_NAME, MustacheUtils.deviceOS)
            put(Bracket.USER_OS_VER_MAJOR, MustacheUtils.osVersionMajor)
            put(Bracket.USER_OS_VER_MINOR, MustacheUtils.osVersionMinor)
            put(Bracket.DEVICE_VENDOR, MustacheUtils.deviceVendor)
            put(Bracket.DEVICE_MODEL, MustacheUtils.deviceModel)
            put(Bracket.IFA, MustacheUtils.userId)
            put(Bracket.IFATYPE, MustacheUtils.ifaType)
            put(Bracket.PAGEURL, MustacheUtils.pageUrl)
            put(Bracket.APPBUNDLE, MustacheUtils.applicationID)
            put(Bracket.SDK_VERSION, MustacheUtils.sdkVersion)
        }

    /**
     * Rebuilt on every call so the current cohort is read; with no frequency manager or a null
     * value, the placeholder becomes an empty string.
     */
    private fun initCohortMustaches(): EnumMap<Mustache, String> =
        EnumMap<Mustache, String>(Mustache::class.java).apply {
            put(Mustache.FREQUENCY, userFrequencyManager?.currentCohortValue?.toString().orEmpty())
        }

    private fun initFrequencyDaysMustaches(): EnumMap<Mustache, String> =
        EnumMap<Mustache, String>(Mustache::class.java).apply {
            put(Mustache.FREQUENCY_DAYS, userFrequencyManager?.watchedDaysCount?.toString().orEmpty())
        }

    private fun initFrequencyAdsMustaches(): EnumMap<Mustache, String> =
        EnumMap<Mustache, String>(Mustache::class.java).apply {
            put(Mustache.FREQUENCY_ADS, userFrequencyManager?.adsWatchedCount?.toString().orEmpty())
        }

    /**
     * Filled during object initialisation; the setters below add entries later, and iteration
     * follows enum order.
     */
    private val deviceDependentlyMustaches: EnumMap<Mustache, String> = initDeviceDependentlyMustaches()
    private val deviceDependentlyBrackets: EnumMap<Bracket, String> = initDeviceDependentlyBrackets()
    /**
     * Stays null until setUserFrequencyManager is called, so the three frequency placeholders
     * resolve to empty text before then.
     */
    private var userFrequencyManager: UserFrequencyManager? = null

    /**
     * Replaces in order cohort, frequency days, frequency ads, device mustaches, then device
     * brackets, matching keys ignoring case and URL-encoding each value; for example, a cohort of
     * 3 turns the FREQUENCY key into 3. The whole substitution holds the object lock.
     */
    @Synchronized
    override fun createValidUrl(urlWithMustaches: String): String {
        var resultUrl: String = urlWithMustaches

        initCohortMustaches().forEach { (mustache, value) ->
            resultUrl = resultUrl.replace(
                oldValue = mustache.mustacheKey,
                newValue = Uri.encode(value),
                ignoreCase = true
            )
        }

        initFrequencyDaysMustaches().forEach { (mustache, value) ->
            resultUrl = resultUrl.replace(
                oldValue = mustache.mustacheKey,
                newValue = Uri.encode(value),
                ignoreCase = true
            )
        }

        initFrequencyAdsMustaches().forEach { (mustache, value) ->
            resultUrl = resultUrl.replace(
                oldValue = mustache.mustacheKey,
                newValue = Uri.encode(value),
                ignoreCase = true
            )
        }

        // Includes any CDN domain, checksum or EPG id stored by the setters.
        deviceDependentlyMustaches.forEach { (mustache, value) ->
            resultUrl = resultUrl.replace(
                oldValue = mustache.mustacheKey,
                newValue = Uri.encode(value),
                ignoreCase = true
            )
        }
        deviceDependentlyBrackets.forEach { (bracket, value) ->
            resultUrl = resultUrl.replace(
                oldValue = bracket.bracketKey,
                newValue = Uri.encode(value),
                ignoreCase = true
            )
        }
        // Runs last, so known keys are substituted before the leftover-pattern removal sees the
        // URL.
        resultUrl = initUnknownOrNoDataBrackets(initUnknownOrNoDataMustaches(resultUrl))
        return resultUrl
    }

    /**
     * Replaces the programme id key literally and case-sensitively, and without URL-encoding.
     */
    override fun resolveProgrammeId(url: String, programmeId: String): String =
        Mustache.PROGRAMME_ID.run {
            url.replace(oldValue = mustacheKey, newValue = programmeId)
        }

    /**
     * Stored unencoded and encoded only when inserted by createValidUrl; a later call overwrites
     * the value.
     */
    override fun setCustomCdnDomain(customCdnDomain: String) {
        deviceDependentlyMustaches[Mustache.CUSTOM_CDN_DOMAIN] = customCdnDomain
    }

    override fun setConfigCheckSum(checksum: String) {
        deviceDependentlyMustaches[Mustache.CONFIG_CHECKSUM_SHA256] = checksum
    }

    override fun setEpgId(epgId: String) {
        deviceDependentlyMustaches[Mustache.EPG_ID] = epgId
    }

    override fun setUserFrequencyManager(userFrequencyManager: UserFrequencyManager) {
        this.userFrequencyManager = userFrequencyManager
    }

    /**
     * Returns current unencoded values keyed by placeholder text, with frequency values first and
     * device values after; bracket values are not part of the result.
     */
    override fun initAllMustaches(): Map<String, String> =
        (initCohortMustaches() + initFrequencyDaysMustaches() + initFrequencyAdsMustaches() + deviceDependentlyMustaches)
            .mapKeys { it.key.mustacheKey }
}
