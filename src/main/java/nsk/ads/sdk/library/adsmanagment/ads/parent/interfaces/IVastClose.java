package nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces;

/**
 * Told when a break's time is over and its ads must close.
 */
public interface IVastClose {
    void needCloseVastAdsByTime();
}
