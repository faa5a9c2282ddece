package ru.welsavia.channelone.tv1player.tracker.internal.model

import ru.welsavia.channelone.tv1player.frequency.UserFrequencyManager

/**
 *
 * Contains methods to override values of mustaches and methods that control frequency data
 * */

interface ApiMustacheResolver {
    /**
     * Fills known placeholders with their URL-encoded values and removes any that are left over.
     */
    fun createValidUrl(urlWithMustaches: String): String
    /**
     * Replaces only the programme id placeholder, using the value as given.
     */
    fun resolveProgrammeId(url: String, programmeId: String): String
    /**
     * The domain, checksum and EPG id setters change the values used by later createValidUrl
     * calls.
     */
    fun setCustomCdnDomain(customCdnDomain: String)
    fun setConfigCheckSum(checksum: String)
    fun setEpgId(epgId: String)
    fun setUserFrequencyManager(userFrequencyManager: UserFrequencyManager)
    /**
     * Keys are the placeholder strings themselves.
     */
    fun initAllMustaches(): Map<String, String>
}
