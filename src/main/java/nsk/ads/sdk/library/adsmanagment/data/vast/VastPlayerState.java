package nsk.ads.sdk.library.adsmanagment.data.vast;

/**
 * Playback state of an ad video player.
 */
public enum VastPlayerState {
    STOPPED,
    PLAYING,
    PAUSED
}
