package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.interfaces;

/**
 * Receives the break a midroll is about to fill.
 */
public interface IAllowMidrolls {
    void setUpid(int upid);

    void setAvailNumber(int availNumber);

    void setDurationMidroll(long durationMillis);
}
