package nsk.ads.sdk.library.adsmanagment.data.vast;

/**
 * The video player an ad creative plays in, with callbacks for its playback events.
 */
public interface VideoPlayer {

    void play();

    void pause();

    void resume();

    void stopPlayback();

    int getDuration();

    int getVolume();

    void disablePlaybackControls();

    void enablePlaybackControls(int timeout);

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onComplete();
    }
}
