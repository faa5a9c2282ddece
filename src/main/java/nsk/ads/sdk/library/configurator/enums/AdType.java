package nsk.ads.sdk.library.configurator.enums;

/**
 * The ad slots the SDK plays: before the content, inside a live break, and on pause.
 */
public enum AdType {
    PRE_ROLL,
    MID_ROLL,
    PAUSE_ROLL
}
