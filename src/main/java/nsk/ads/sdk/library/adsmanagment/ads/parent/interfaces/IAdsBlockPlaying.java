/*
 * Declares the callbacks an ad block raises: playing state, list end and failure per AdType,
 * volume, pause, resume and click, block flags per roll kind, midroll and pauseroll readiness, and
 * external view visibility.
 */
package nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces;

import nsk.ads.sdk.library.configurator.enums.AdType;

public interface IAdsBlockPlaying {
    void firstPlayingContent();

    void adsVideoPlaying(boolean isAllowed, AdType adType);

    void adListEnded(AdType adType);

    void adBlockFailure(AdType adType);

    void setVolume(float volume);

    void onVastAdResumed(AdType adType);

    void onVastAdPaused(AdType adType);

    void onVastAdClicked(AdType adType);

    void onPrerollBlockPlaying(boolean isBlock);
    void onMidrollBlockPlaying(boolean isBlock);
    void onPauseRollBlockPlaying(boolean isBlock);

    void onPauserollVideoReady();
    void onMidrollVideoReady();

    void setExternalPlayerViewVisibility(int visibility);

    /**
     * Scheduled ad break hooks default to doing nothing, so implementers override them only when
     * needed.
     */
    default void onScheduledAdBreakStart(final long duration, final long offset) {

    }

    default void onScheduledAdBreakEnd() {

    }
}
