package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces;

/**
 * Starts loading the first midroll ads ahead of a break.
 */
public interface IPreLoader {
    void loadFirstAds(long delayBeforeAdStart);
}
