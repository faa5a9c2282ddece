/*
 * Wraps one IMA AdsManager together with the VastView that renders its ads, forwarding start,
 * pause, resume and destroy and logging each call with the view's name. It keeps the last event
 * listener and the last error listener it was given, so removeListeners can detach them. It also
 * holds two flags that callers set and read: whether an ad is playing and whether playback was
 * paused by code. After destroy the manager reference is null and most methods then do nothing,
 * but init, the two add-listener methods and getCurrentAdFromManager dereference it unchecked and
 * need it set.
 */
package nsk.ads.sdk.library.adsmanagment.data.vast;

import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;

import java.util.List;

import nsk.ads.sdk.library.common.logs.NLog;
import nsk.ads.sdk.library.configurator.data.AdCreativeData;

public class VastAdsManager {

    private final VastView vastView;
    private AdsManager adsManager;
    private int adsManagerId;
    private AdEvent.AdEventListener mAdEventListener;
    private AdErrorEvent.AdErrorListener mAdErrorListener;
    private boolean adsNowPlaying = false;
    private boolean programmaticallyPaused = false;

    /**
     * The ad list is handed to the VastView at construction; updateSavedAds can pass a new list
     * later.
     */
    public VastAdsManager(VastView vastView, AdsManager adsManager, int adsManagerId, List<AdCreativeData> adsList) {
        this.vastView = vastView;
        this.adsManager = adsManager;
        this.adsManagerId = adsManagerId;
        updateSavedAds(vastView, adsList);
    }

    public void updateSavedAds(VastView vastView, List<AdCreativeData> adsList) {
        vastView.passList(adsList);
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public void setAdsManagerId(int adsManagerId) {
        this.adsManagerId = adsManagerId;
    }

    public FrameLayout getVastUiContainer() {
        return vastView.getVastUiContainer();
    }

    public int getAdsManagerId() {
        return adsManagerId;
    }

    public void init(AdsRenderingSettings settings) {
        adsManager.init(settings);
    }

    public void setAdsNowPlaying(boolean adsNowPlaying) {
        this.adsNowPlaying = adsNowPlaying;
    }

    public boolean isAdsNowPlaying() {
        return adsNowPlaying;
    }

    /**
     * start and resume clear programmaticallyPaused and pause sets it; pauseCurrentAd and
     * resumeCurrentAd leave it untouched.
     */
    public void start() {
        if (adsManager != null) {
            programmaticallyPaused = false;
            NLog.printAdsLog("### AdsManager start(), vastView -- " + vastView.getName());
            adsManager.start();
        }
    }

    public void pause() {
        if (adsManager != null) {
            programmaticallyPaused = true;
            NLog.printAdsLog("### AdsManager pause(), vastView -- " + vastView.getName());
            adsManager.pause();
        }
    }

    public void resume() {
        if (adsManager != null) {
            programmaticallyPaused = false;
            NLog.printAdsLog("### AdsManager resume(), vastView -- " + vastView.getName());
            adsManager.resume();
        }
    }

    public void destroy() {
        if (adsManager != null) {
            NLog.printAdsLog("### AdsManager destroy(), vastView -- " + vastView.getName());
            adsManager.destroy();
        }
        // Nulled in every case, so calling destroy again does nothing.
        adsManager = null;
    }

    public void adCuePoints() {
        if (adsManager != null) {
            NLog.printAdsLog(adsManager.getAdCuePoints().toString());
        }
    }

    public void adProgressInfo() {
        if (adsManager != null) {
            NLog.printAdsLog("videoProgressUpdate.getDurationMs() " + adsManager.getAdProgress().getDurationMs());
        }
    }

    /**
     * Returns 0 and logs an alarm when no manager is set, so a result of 0 can mean either no
     * manager or a 0 ms duration reported by it.
     */
    public long getAdDuration() {
        if (adsManager != null) {
            long duration = adsManager.getAdProgress().getDurationMs();
            return duration;
        }
        NLog.printAdsLog(">>> ALARM!!! adsManager == null !!!");
        return 0;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        // Only the latest listener of each kind is kept, so adding a second one replaces the
        // stored reference and removeListeners can no longer detach the first.
        this.mAdErrorListener = listener;
        adsManager.addAdErrorListener(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        this.mAdEventListener = listener;
        adsManager.addAdEventListener(listener);
    }

    /**
     * Does nothing once destroy has nulled the manager.
     */
    public void removeListeners() {
        if (adsManager != null) {
            adsManager.removeAdEventListener(mAdEventListener);
            adsManager.removeAdErrorListener(mAdErrorListener);
        }
    }

    public Ad getCurrentAdFromManager() {
        return adsManager.getCurrentAd();
    }

    public void removeAdsManager() {
        // Listeners are removed first because destroy nulls the manager, after which
        // removeListeners does nothing.
        removeListeners();
        destroy();
    }

    public void killVideoPlayer() {
        vastView.removeVideoPlayer();
    }

    public boolean isProgrammaticallyPaused() {
        return programmaticallyPaused;
    }

    public void setProgrammaticallyPaused(boolean userPaused) {
        this.programmaticallyPaused = userPaused;
    }

    public void pauseCurrentAd() {
        // The position is read and logged on every call, but it is saved to the VastView and the
        // ad paused only while a manager exists and adsNowPlaying is set.
        int position = vastView.getCurrentVideoPosition();
        NLog.printAdsLog("### AdsManager pause(), vastView -- " + vastView.getName() + ", current video position: " + position + " ms");
        NLog.printAdsLog(">>> VastAdsManager pauseCurrentAd()");
        if (adsManager != null && adsNowPlaying) {
            vastView.saveCurrentVideoPosition(position);
            adsManager.pause();
        }
    }

    public void resumeCurrentAd() {
        NLog.printAdsLog(">>> VastAdsManager resumeCurrentAd()");
        // Same gate as pauseCurrentAd; no saved position is read here, since the ad manager
        // resumes the ad itself.
        if (adsManager != null && adsNowPlaying) {
            adsManager.resume();
        }
    }
}
