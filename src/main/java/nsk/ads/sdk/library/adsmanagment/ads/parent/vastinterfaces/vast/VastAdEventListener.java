/*
 * Turns the IMA SDK's single AdEvent callback into one abstract hook per event type, so subclasses
 * handle load, start, quartiles, completion, skip, click, pause, resume and content pause or
 * resume separately. Two flags fixed at construction are handed to the per-ad hooks, letting one
 * subclass serve either of two ad slots. Most handled types are logged with a FIRST or SECOND tag
 * before dispatch, quartiles are dispatched silently, and a few types are only logged.
 */
package nsk.ads.sdk.library.adsmanagment.ads.parent.vastinterfaces.vast;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.Map;

import nsk.ads.sdk.library.common.logs.NLog;

public abstract class VastAdEventListener implements AdEvent.AdEventListener {

    /**
     * Never changed after construction; only firstVastReady picks the log tag, while both are
     * handed to the hooks untouched.
     */
    private final boolean firstVastReady;
    private final boolean secondVastReady;

    public VastAdEventListener(final boolean firstVastReady, final boolean secondVastReady) {
        this.firstVastReady = firstVastReady;
        this.secondVastReady = secondVastReady;
    }

    @Override
    public void onAdEvent(final AdEvent adEvent) {

        switch (adEvent.getType()) {

            case LOADED:
                NLog.printAdsLog("### AdEvent LOADED" + sayName());
                onAdLoaded(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case STARTED:
                NLog.printAdsLog("### AdEvent STARTED" + sayName());
                onAdStarted(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case FIRST_QUARTILE:
                onFirstQuartile(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case MIDPOINT:
                onMidpoint(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case THIRD_QUARTILE:
                onThirdQuartile(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case COMPLETED:
                NLog.printAdsLog("### AdEvent COMPLETED" + sayName());
                onAdCompleted(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case LOG:
                NLog.printAdsLog("### AdEvent LOG" + sayName());
                // LOG events pass the event's ad data map instead of the Ad, and without the
                // flags.
                onLogEvent(adEvent.getAdData());
                break;

            case CONTENT_PAUSE_REQUESTED:
                NLog.printAdsLog("### AdEvent CONTENT_PAUSE_REQUESTED" + sayName());
                // Only the ad's duration, read from the event's Ad, reaches the hook, not the Ad
                // itself.
                onAdContentPauseRequested(adEvent.getAd().getDuration());
                break;

            case CONTENT_RESUME_REQUESTED:
                NLog.printAdsLog("### AdEvent CONTENT_RESUME_REQUESTED" + sayName());
                onAdContentResumeRequested();
                break;

            // Logged only; no hook is called for this type.
            case ALL_ADS_COMPLETED:
                NLog.printAdsLog("### AdEvent ALL_ADS_COMPLETED" + sayName());
                break;

            case CLICKED:
                NLog.printAdsLog("### AdEvent CLICKED" + sayName());
                onAdClicked(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case SKIPPED:
                NLog.printAdsLog("### AdEvent SKIPPED" + sayName());
                onAdSkipped(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case PAUSED:
                NLog.printAdsLog("### AdEvent PAUSED" + sayName());
                onAdPaused(firstVastReady, secondVastReady, adEvent.getAd());
                break;

            case RESUMED:
                NLog.printAdsLog("### AdEvent RESUMED" + sayName());
                // Unlike the other per-ad hooks, onAdResumed gets the flags but no Ad.
                onAdResumed(firstVastReady, secondVastReady);
                break;

            // AD_BREAK_READY has no break, so after logging it falls through to AD_PROGRESS's
            // break; neither type reaches a hook.
            case AD_BREAK_READY:
                NLog.printAdsLog("### AdEvent AD_BREAK_READY" + sayName());
            case AD_PROGRESS:
                // NB do not write log on playing event!!!
                break;

            // Fetch errors are logged only; no failure hook is raised from here.
            case AD_BREAK_FETCH_ERROR:
                NLog.printAdsLog("### AdEvent !!! AD_BREAK_FETCH_ERROR --> " + sayName());
                break;

            // Any other event type is logged with its name and otherwise ignored.
            default:
                NLog.printAdsLog("### UNPROCESSED TYPE! --> " + adEvent.getType() + ", " + sayName());
        }
    }

    /**
     * The tag depends on firstVastReady alone: true gives " FIRST", false gives " SECOND" even
     * when secondVastReady is also false.
     */
    private String sayName() {
        return (firstVastReady ? " FIRST" : " SECOND");
    }

    /**
     * Hooks receive the flags exactly as given to the constructor, so an implementation can
     * compare them to tell which slot fired.
     */
    protected abstract void onAdStarted(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onFirstQuartile(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onMidpoint(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onThirdQuartile(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onAdLoaded(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onAdCompleted(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onLogEvent(Map<String, String> adEventData);

    protected abstract void onAdContentPauseRequested(final double duration);

    protected abstract void onAdContentResumeRequested();

    protected abstract void onAdSkipped(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onAdClicked(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onAdPaused(boolean firstVastReady, boolean secondVastReady, Ad ad);

    protected abstract void onAdResumed(boolean firstVastReady, boolean secondVastReady);
}
