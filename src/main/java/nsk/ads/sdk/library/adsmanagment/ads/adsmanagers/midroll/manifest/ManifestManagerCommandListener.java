package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.midroll.manifest;

import nsk.ads.sdk.library.adsmanagment.data.cue.Cue;

/**
 * What the cue storage tells the manifest manager.
 */
public interface ManifestManagerCommandListener {
    void finishMidroll(int upId);

    void startMidrollWithoutDuration(int upId);

    void onNewCue(Cue cue);
}
