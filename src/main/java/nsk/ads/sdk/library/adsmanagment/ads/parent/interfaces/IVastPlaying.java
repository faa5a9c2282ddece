/*
 * Declares the callbacks a VAST manager raises to its owner; PrerollAdsManager implements it,
 * passes itself to its PrerollVastManager and forwards events to its own listener of this type.
 * Five methods are required; the rest default to empty bodies.
 */
package nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces;

import nsk.ads.sdk.library.configurator.enums.AdType;

public interface IVastPlaying {
    void isVastAdsPlaying(boolean isPlaying);

    default void isBlockPlaying(boolean isBlock) {

    }

    default void vastAdsPlayingFinish() {
    }

    /**
     * PrerollAdsManager handles the no-argument form and reports upward with this one, carrying
     * whether the close should be sent.
     */
    default void vastAdsPlayingFinish(final boolean isSend) {
    }

    void adBlockFailure(AdType adType);

    default void prerollVideoStarted(final AdType adType) {
    }

    default void pauserollVideoReadyToPlay() {
    }

    default void midrollVideoReadyToPlay() {
    }

    void notAvailableOnDownloadingAds();

    void adListEnded(AdType adType);

    void onAdClicked(AdType adType);

    default void forceCloseAds() {
    }

    default void vastAdsPaused(final AdType adType) {

    }

    default void vastAdsResumed(final AdType adType) {

    }

    default void onScheduledAdBreakStart(final long duration, final long offset) {

    }

    default void onScheduledAdBreakEnd() {

    }
}
