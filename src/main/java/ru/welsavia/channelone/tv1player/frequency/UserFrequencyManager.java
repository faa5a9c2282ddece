package ru.welsavia.channelone.tv1player.frequency;

/**
 * Counts the days the user watched and the mid-rolls seen in the frequency period; the counts
 * and the cohort value (days / limitDays * (ads / limitAds + 1)) feed the ad URLs' mustaches.
 * A Java interface, so Kotlin callers read the getters as properties.
 */
public interface UserFrequencyManager {
    void initialize();

    void onMidrollWatched(long date);

    void addActiveDate(long date);

    int getWatchedDaysCount();

    int getAdsWatchedCount();

    double getCurrentCohortValue();
}
