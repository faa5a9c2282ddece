/*
 * Plays one video ad through the generic video panel presenter and reports each step of its
 * lifecycle to the Ad object. start picks the ad source whose bitrate best fits the current video,
 * then plays it through the base class. The inner player listener turns playback events and time
 * ticks into start, quartile, complete, error, mute and resume reports, and shows the skip, close
 * and link controls on schedule. Panel actions wired in the constructor report skip, close,
 * click-through and volume taps. Boolean flags record which events were already sent, so stop and
 * pause report only while the ad is still in progress.
 */
package ru.welsavia.channelone.tv1player.player;

import android.content.Context;

import java.util.List;

import ru.welsavia.admodule.Ad;
import ru.welsavia.admodule.AdCloseEnum;
import ru.welsavia.admodule.VideoAdInfo;
import ru.welsavia.admodule.parse.AdSource;
import ru.welsavia.channelone.tv1player.R;
import ru.welsavia.channelone.tv1player.entities.DrmInfo;
import ru.welsavia.channelone.tv1player.player.model.SourceInfo;
import ru.welsavia.channelone.tv1player.util.PlaybackPosition;

public class AdVideoPanelPresenter extends VideoPanelPresenter {

    public interface AdCallbacksListener extends Callbacks {
        void onClickThrough(String url, AdCloseEnum closeAct);

        void onSkipClicked();
    }

    private static final String TAG = AdVideoPanelPresenter.class.getSimpleName();

    // Отслеживаемые чекпоинты
    private static final float FIRST_QUARTILE = 0.25f;

    private static final float MID_POINT = 0.5f;

    private static final float THIRD_QUARTILE = 0.75f;

    // Учитываем, что чекпоинт уже отправлен
    private boolean mFirstQuartileIsTracked = false;

    private boolean mMidPointIsTracked = false;

    private boolean mThirdQuartileIsTracked = false;

    /**
     * Set once playback starts. Together with the complete, skip, error and click-through flags,
     * it decides whether stop still owes an adClosed report.
     */
    private boolean mStartIsTracked = false;

    private boolean mCompleteIsTracked = false;

    private boolean mSkipIsTracked = false;

    private boolean mPlayErrorIsTracked = false;

    private boolean mClickThroughIsTracked = false;

    /**
     * mStarted and mDestroyed make the presenter single-use: start sets the first, stop sets the
     * second, and start throws if either is already true.
     */
    private boolean mStarted = false;

    private boolean mDestroyed = false;

    // Рекламная видеопанель плеера
    private AdVideoPanel mAdVideoPanel;

    // Текущий рекламный ролик
    private Ad mAd;

    // Информация о рекламном ролике, в том числе о возможных действиях с баннером
    private VideoAdInfo mVideoInfo;

    private Context context;

    AdVideoPanelPresenter(Context context, AdVideoPanel adVideoPanel, VideoPlayer videoPlayer) {
        super(adVideoPanel, videoPlayer);
        this.context = context;
        mAdVideoPanel = adVideoPanel;
        // These actions read mAd and mVideoInfo, which only start sets, so they expect start to
        // have run. Their casts to AdCallbacksListener match the listener type of the only start
        // overload that does not throw.
        mAdVideoPanel.setAdvertActionsListener(new AdVideoPanel.AdvertActions() {
            @Override
            public void onSkipClick() {
                mAd.adSkipped();
                // Setting the skip flag before stop keeps stop from sending a second, adClosed
                // report for the same ad.
                mSkipIsTracked = true;
                stop();
                ((AdCallbacksListener) getCompletionListener()).onSkipClicked();
            }

            @Override
            public void onClickThrough(boolean fullscreen) {
                mAd.adClickedThrough(fullscreen);
                mClickThroughIsTracked = true;
                String url = mVideoInfo.getClickThroughUrl();
                if (url != null && (url.contains("http://") || url.contains("https://"))) {
                    ((AdCallbacksListener) getCompletionListener()).onClickThrough(url, mVideoInfo.getCloseAct());
                }
            }

            @Override
            public void onVolumeClick(boolean muted) {
                if (muted) {
                    mAd.adMuted();
                } else {
                    mAd.adUnmuted();
                }
                getCompletionListener().updateMuteState(muted);
            }

            @Override
            public void onCloseClick() {
                mAd.adClosed();
                // adClosed is already sent here, and the skip flag keeps stop from sending it
                // again.
                mSkipIsTracked = true;
                stop();
                ((AdCallbacksListener) getCompletionListener()).onSkipClicked();
            }
        });
    }

    /**
     * The destroyed check comes first, so a stopped presenter fails as destroyed rather than as
     * already started. The base start gets an empty position, autoplay true, muted false and
     * subtitle position -1; calling super.start explicitly bypasses the throwing override below.
     */
    public void start(Context context, Ad ad, DrmInfo drmInfo, AdCallbacksListener completionListener) throws IllegalStateException {
        if (mDestroyed) {
            throw new IllegalStateException(TAG + " is destroyed ");
        }
        if (mStarted) {
            throw new IllegalStateException(TAG + " already is started ");
        }
        mVideoInfo = (VideoAdInfo) ad.getInfo();
        mAd = ad;
        super.start(context,
                SourceInfo.createDifferentVideoSourceData(
                        selectAdvertUrlBasedOnQuality(
                                mVideoInfo.getAddSources())),
                PlaybackPosition.getEmptyPlaybackPosition(),
                true,
                completionListener,
                drmInfo,
                false,
                -1);
        mStarted = true;
    }

    /**
     * Picks the highest bitrate that is not above the player's current bitrate: sources at 400,
     * 800 and 1500 with a player at 1000 give 800. If no source fits, or every fitting one has
     * bitrate 0, index stays 0 and the first source is used. An empty list yields an empty string.
     */
    private String selectAdvertUrlBasedOnQuality(List<AdSource> adSources) {
        //выбираем рекламный ролик с наибольшим битрейтом не превышающим битрейт видео
        long maxBitrate = 0;
        int index = 0;
        for (AdSource source : adSources) {
            if (source.getBitrate() <= mVideoPlayer.getBitrate()) {
                if (source.getBitrate() > maxBitrate) {
                    maxBitrate = source.getBitrate();
                    index = adSources.indexOf(source);
                }
            }
        }
        return adSources.size() > 0 ? adSources.get(index).getUrl() : "";
    }

    /**
     * Blocks the generic entry point, so an ad can only be started through the start that takes an
     * Ad.
     */
    @Override
    public void start(Context context, SourceInfo sourceData, PlaybackPosition playbackPosition, boolean autoPlay, Callbacks completionListener, DrmInfo drmInfo, boolean muted, int subtitlePosition) throws IllegalStateException {
        throw new IllegalStateException("" + TAG);
    }

    @Override
    public void stop() {
        super.stop();
        if (!mDestroyed) {
            // An ad that started and then ended without completing, being skipped or closed,
            // failing or being clicked through is reported as closed. This happens at most once,
            // because mDestroyed is set right after.
            if (mStartIsTracked && !mCompleteIsTracked && !mSkipIsTracked && !mPlayErrorIsTracked && !mClickThroughIsTracked) {
                mAd.adClosed();
            }
            mDestroyed = true;
        }

    }

    @Override
    public void pause() {
        super.pause();
        // Unlike in stop, a click-through does not suppress this report.
        if (mStartIsTracked && !mCompleteIsTracked && !mSkipIsTracked && !mPlayErrorIsTracked) {
            mAd.adPaused();
        }
    }

    @Override
    protected VideoPlayerListener getVideoPlayerListener() {
        return new AdVideoPlayerListener();
    }

    @Override
    protected VideoPanel.Actions getVideoActionsListener() {
        return super.getVideoActionsListener();
    }

    private void configureLinkButton(int totalDurationInSec, int currentPosition) {
        String adLinkText;

        // The link button needs a clickable ad with a non-empty click URL, and both the duration
        // and the current second must be past the start time. With start time 3, the button stays
        // hidden at second 3 and appears at second 4; failing any test hides it again on that
        // tick.
        if (!(mVideoInfo.isClickable() && mVideoInfo.getClickThroughUrl() != null && !mVideoInfo.getClickThroughUrl().isEmpty() && totalDurationInSec > mVideoInfo.getStartTime() && currentPosition > mVideoInfo.getStartTime())) {
            mAdVideoPanel.hideAdvertLinkButton();
            return;
        }
        if (!mVideoInfo.getLinkText().isEmpty()) {
            adLinkText = mVideoInfo.getLinkText();
        } else {
            adLinkText = context.getString(R.string.video_click_through_button);
        }

        mAdVideoPanel.showAdvertLinkButton(adLinkText, mVideoInfo.isClickable());
    }

    private void configureLinkFrame(boolean isClickable) {
        boolean adLinkFrame = isClickable;
        if (adLinkFrame) {
            mAdVideoPanel.showAdvertLinkFrame();
        } else {
            mAdVideoPanel.hideAdvertLinkFrame();
        }
    }

    /**
     * Second 15 of 60 gives 0.25, exactly the first quartile. With zero duration, the float
     * division yields Infinity for a positive position and NaN at position zero, and NaN fails
     * every >= test.
     */
    private float getProgressPlaying(int totalDurationInSec, int currentPosition) {
        return (float) currentPosition / (float) totalDurationInSec;
    }

    private class AdVideoPlayerListener extends VideoPlayerListener {
        @Override
        public void onStarted() {
            super.onStarted();
            // Skip and close buttons with time 0 appear at once here, without the controls-allowed
            // check that the timed path below applies.
            mAd.adStarted();
            if (mVideoInfo.isAdControlsAllowed()) {
                mAdVideoPanel.showVolumeButton();
            }
            if (mVideoInfo.getSkipTime() == 0) {
                mAdVideoPanel.showSkipButton();
            }
            if (mVideoInfo.getCloseTime() == 0) {
                mAdVideoPanel.showCloseButton();
            }
            mStartIsTracked = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            mAd.adResumed();
        }

        @Override
        public void onPlaybackComplete() {
            mAd.adCompleted();
            mCompleteIsTracked = true;
            super.onPlaybackComplete();
        }

        @Override
        public void onError(Exception e) {
            mAd.adPlayError();
            mPlayErrorIsTracked = true;
            super.onError(e);
        }

        @Override
        public void onMute(boolean mute) {
            super.onMute(mute);
            if (mute) {
                mAd.adMuted();
            } else {
                mAd.adUnmuted();
            }
        }

        @Override
        public void updateTimeInfo(int totalDurationInSec, int currentPositionInSec) {
            super.updateTimeInfo(totalDurationInSec, currentPositionInSec);
            // The else-if chain sends at most one checkpoint per tick, in order. If progress jumps
            // from 0.1 to 0.8, the first quartile goes now, the midpoint on the next tick and the
            // third quartile on the tick after.
            if (!mFirstQuartileIsTracked) {
                if (getProgressPlaying(totalDurationInSec, currentPositionInSec) >= FIRST_QUARTILE) {
                    mFirstQuartileIsTracked = true;
                    mAd.adFirstQuartilePlayed();
                }
            } else if (!mMidPointIsTracked) {
                if (getProgressPlaying(totalDurationInSec, currentPositionInSec) >= MID_POINT) {
                    mMidPointIsTracked = true;
                    mAd.adMidpointPlayed();
                }
            } else if (!mThirdQuartileIsTracked) {
                if (getProgressPlaying(totalDurationInSec, currentPositionInSec) >= THIRD_QUARTILE) {
                    mThirdQuartileIsTracked = true;
                    mAd.adThirdQuartilePlayed();
                }
            }

            configureLinkButton(totalDurationInSec, currentPositionInSec);
            configureLinkFrame(mVideoInfo.isClickable());
            // Обработка времени показа кнопки скип
            if (mVideoInfo.getSkipTime() > 0
                    && totalDurationInSec > mVideoInfo.getSkipTime()
                    && mVideoInfo.isAdControlsAllowed()) {
                // The countdown shows while a positive skip time is shorter than the ad. The next
                // block, later in the same tick, hides it once the position passes the skip time:
                // with skip time 5, the text shows through second 5 and the button from second 6.
                mAdVideoPanel.showSkipText();
                mAdVideoPanel.setSkipTimeInfo(mVideoInfo.getSkipTime(), currentPositionInSec);
            }
            if (mVideoInfo.getSkipTime() >= 0
                    && currentPositionInSec > mVideoInfo.getSkipTime()
                    && mVideoInfo.isAdControlsAllowed()) {
                mAdVideoPanel.showSkipButton();
                mAdVideoPanel.hideSkipText();
            }
            // Обработка времени показа кнопки закрыть
            if (mVideoInfo.getCloseTime() >= 0 && currentPositionInSec > mVideoInfo.getCloseTime() && mVideoInfo.isAdControlsAllowed()) {
                mAdVideoPanel.showCloseButton();
            }
        }
    }

    private class VideoPanelActionsListenerForAd extends VideoPanelActionsListener {
        @Override
        public void onPauseClick() {
            if (mVideoPlayer.getCurrentState() == VideoPlayer.State.STARTED) {
                mAd.adPaused();
            }
            super.onPauseClick();
        }

        @Override
        public void onPlayClick() {
            if (mVideoPlayer.getCurrentState() == VideoPlayer.State.PAUSED) {
                mAd.adResumed();
            }
            super.onPlayClick();
        }
    }
}
