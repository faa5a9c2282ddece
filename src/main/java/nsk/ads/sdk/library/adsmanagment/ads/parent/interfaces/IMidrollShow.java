package nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces;

/**
 * Told by the manifest manager when a midroll break is due and when it is scheduled to start and
 * end.
 */
public interface IMidrollShow {
    void needShowMidrolls(long duration);

    void needSendStartEvent();

    void onScheduledAdBreakStart(long duration, long offset);

    void onScheduledAdBreakEnd();
}
