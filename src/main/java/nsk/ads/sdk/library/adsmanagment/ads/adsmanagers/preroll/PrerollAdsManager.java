/*
 * Runs preroll ads by owning a PrerollVastManager built for AdType.PRE_ROLL and passing itself to
 * it as the callback target. Player-facing methods such as loadAndShowAds, pauseAds or
 * dropCurrentAd delegate down to that manager. The IVastPlaying callbacks come back here, update
 * the inherited isAdsPlaying and isNeedSentCloseAd flags, and go up to the inherited iVastPlaying
 * listener. The manager is created in the constructor, before any other method can run.
 */
package nsk.ads.sdk.library.adsmanagment.ads.adsmanagers.preroll;

import android.content.Context;
import android.widget.RelativeLayout;

import nsk.ads.sdk.library.adsmanagment.ads.parent.BaseAds;
import nsk.ads.sdk.library.adsmanagment.ads.parent.interfaces.IVastPlaying;
import nsk.ads.sdk.library.adsmanagment.data.yandex.view.YandexViews;
import nsk.ads.sdk.library.common.logs.NLog;
import nsk.ads.sdk.library.configurator.data.DataAds;
import nsk.ads.sdk.library.configurator.data.StubMap;
import nsk.ads.sdk.library.configurator.enums.AdType;

public final class PrerollAdsManager extends BaseAds implements IVastPlaying {

    private PrerollVastManager prerollVastManager;

    public PrerollAdsManager(final Context context, final RelativeLayout adUiContainer, final YandexViews yandexViews) {
        super(context);
        createAdsManager(adUiContainer, yandexViews);
    }

    @Override
    public void createAdsManager(final RelativeLayout adUiContainer, final YandexViews yandexViews) {
        // Passing this is what routes the VAST manager's playback callbacks into the IVastPlaying
        // methods below; calling this again replaces the manager this class talks to.
        prerollVastManager = new PrerollVastManager(context, this, adUiContainer, AdType.PRE_ROLL, yandexViews);
    }

    @Override
    public void prepareDataAds(final DataAds dataAds) {
        prerollVastManager.initializationAds(dataAds);
    }

    public void prepareDataStub(final StubMap stubMap, final String reference) {
        prerollVastManager.initializationStubPlayer(stubMap, reference);
    }

    @Override
    public void pauseAds(boolean isPause) {
        prerollVastManager.requestPauseVastManager(isPause);
    }

    @Override
    public void resumeAds(boolean isResume) {
        prerollVastManager.requestResumeVastManager(isResume);
    }

    @Override
    public void forceCloseAds(final boolean isNeedSend) {
        // While an ad plays, the close is always marked for reporting whatever isNeedSend says,
        // and playback is stopped; otherwise only the caller's choice is stored for the next
        // vastAdsPlayingFinish.
        if (isAdsPlaying) {
            isNeedSentCloseAd = true;
            isAdsPlaying = false;
            if (prerollVastManager != null) {
                prerollVastManager.stopAds();
            }
        } else {
            isNeedSentCloseAd = isNeedSend;
        }
    }

    @Override
    public void setIsBlockPlaying(final boolean isBlock) {
        if (prerollVastManager != null) {
            prerollVastManager.setIsBlockPlaying(isBlock);
        }
    }

    @Override
    public void setStartUnregisterProcess() {
        prerollVastManager.setUnregistering();
    }

    @Override
    public void closeVastAds() {
        // Does nothing unless an ad is playing; unlike vastAdsPlayingFinish, it leaves VAST ads
        // allowed afterwards.
        if (isAdsPlaying) {
            isAdsPlaying = false;
            if (prerollVastManager != null) {
                prerollVastManager.stopAds();
                prerollVastManager.setVastAdsIsNowAllow(true);
            }
        }
    }

    // Show requested Stub
    public void showFirstStub(final long offset) {
        // The stub player starts only when stubs exist for this offset; otherwise the call just
        // logs.
        if (prerollVastManager.hasRequiredStubs(offset)) {
            prerollVastManager.initStubPlayer(offset);
        } else {
            NLog.printAdsLog(">>> No any FirstStub available");
        }
    }

    public void loadAndShowAds(final int playerPosition, final int parentWidth) {
        // Ads must be allowed and the limit set from player position and parent width before
        // loadFirstAds starts loading; the block start event is sent after loading is kicked off.
        prerollVastManager.setVastAdsIsNowAllow(true);
        prerollVastManager.setAdsLimit(playerPosition, parentWidth);
        prerollVastManager.loadFirstAds(false); // start AdsLoader
        prerollVastManager.sendAdBlockStartEvent();
    }

    @Override
    public void isVastAdsPlaying(final boolean isAdsPlaying) {
        NLog.printAdsLog(">>> PrerollAdsManager isAdsPlaying ? " + isAdsPlaying);
        this.isAdsPlaying = isAdsPlaying;
        // Close reporting is the inverse of the playing state: playing true gives
        // isNeedSentCloseAd false, playing false gives true.
        this.isNeedSentCloseAd = !this.isAdsPlaying;

        if (iVastPlaying != null) {
            iVastPlaying.isVastAdsPlaying(isAdsPlaying);
        }
    }

    @Override
    public void vastAdsPlayingFinish() {
        NLog.printAdsLog(">>> PrerollAdsManager vastAdsPlayingFinish(), isAdsPlaying ? " + isAdsPlaying);
        if (prerollVastManager != null) {
            // Blocks further playing, destroys the loaded ads and disallows VAST ads, then reports
            // with whatever isNeedSentCloseAd forceCloseAds or isVastAdsPlaying last left.
            prerollVastManager.disableAllowPlayAds();
            prerollVastManager.destroyAds();
            prerollVastManager.setVastAdsIsNowAllow(false);
        }

        if (iVastPlaying != null) {
            iVastPlaying.vastAdsPlayingFinish(isNeedSentCloseAd);
        }
    }

    @Override
    public void notAvailableOnDownloadingAds() {
        if (iVastPlaying != null) {
            iVastPlaying.notAvailableOnDownloadingAds();
        }
    }

    @Override
    public void adListEnded(AdType adType) {
        // The incoming adType is ignored and PRE_ROLL is sent, as in onAdClicked, vastAdsPaused
        // and vastAdsResumed.
        iVastPlaying.adListEnded(AdType.PRE_ROLL);
    }

    @Override
    public void adBlockFailure(AdType adType) {
        if (iVastPlaying != null) {
            iVastPlaying.adBlockFailure(adType);
        }
    }

    @Override
    public void prerollVideoStarted(final AdType adType) {
        NLog.printAdsLog(">>> PrerollAdsManager adVideoStarted() 1");
        if (iVastPlaying != null) {
            iVastPlaying.prerollVideoStarted(adType);
        }
    }

    @Override
    public void onAdClicked(final AdType adType) {
        NLog.printAdsLog(">>> PrerollAdsManager DUMB Interface");
        iVastPlaying.onAdClicked(AdType.PRE_ROLL);
    }

    @Override
    public void vastAdsPaused(AdType adType) {
        NLog.printAdsLog(">>> PrerollAdsManager vastAdsPaused");
        iVastPlaying.vastAdsPaused(AdType.PRE_ROLL);
    }

    @Override
    public void vastAdsResumed(AdType adType) {
        NLog.printAdsLog(">>> PrerollAdsManager vastAdsResumed");
        iVastPlaying.vastAdsResumed(AdType.PRE_ROLL);
    }

    // Skip current Preroll
    public void dropCurrentAd() {
        NLog.printAdsLog(">>> PrerollAdsManager dropCurrentAd()");
        prerollVastManager.suspendCurrent();
    }

    // Pause Playback
    public void pauseCurrentAd() {
        NLog.printAdsLog(">>> PrerollAdsManager pauseCurrentAd()");
        if (prerollVastManager != null) {
            prerollVastManager.pauseCurrentAd();
        }
    }

    // Resume Playback
    public void resumeCurrentAd() {
        NLog.printAdsLog(">>> PrerollAdsManager resumeCurrentAd()");
        if (prerollVastManager != null) {
            prerollVastManager.resumeCurrentAd();
        }
    }
}
