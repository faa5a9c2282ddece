package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.manifest;

/**
 * A DASH event (emsg) as the player hands it to the manifest manager. presentationTimes divided by
 * timescale gives ms on the stream's timeline; the other times and the duration are in ms.
 */
public class DashDataObject {
    public final long id;
    public final long presentationTimes;
    public final long timescale;
    public final long duration;
    public final long publishTimeMs;
    public final long currentPosition;
    public final long timeShiftMs;

    public DashDataObject(long id, long presentationTimes, long timescale, long duration,
                          long publishTimeMs, long currentPosition, long timeShiftMs) {
        this.id = id;
        this.presentationTimes = presentationTimes;
        this.timescale = timescale;
        this.duration = duration;
        this.publishTimeMs = publishTimeMs;
        this.currentPosition = currentPosition;
        this.timeShiftMs = timeShiftMs;
    }
}
