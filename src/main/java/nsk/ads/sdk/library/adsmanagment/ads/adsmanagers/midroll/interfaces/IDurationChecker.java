package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces;

/**
 * Asked for the duration of a break whose cue came without one.
 */
public interface IDurationChecker {
    void requestDuration(int upid, int availNumber);
}
