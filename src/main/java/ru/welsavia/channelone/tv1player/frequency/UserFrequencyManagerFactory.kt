/*
 * Creates a UserFrequencyManager from its period, day and ad limits and inactivity threshold.
 */
package ru.welsavia.channelone.tv1player.frequency

interface UserFrequencyManagerFactory {
    fun create(
        frequencyPeriodDays: Int,
        limitDays: Int,
        limitAds: Int,
        minNumberDaysToCompare: Int
    ): UserFrequencyManager
}
