/*
 * Plays a single video inside a VideoView and keeps its own STOPPED, PLAYING or PAUSED state
 * beside the underlying MediaPlayer, guarded by one lock. init installs the completion, error and
 * prepared listeners that move that state and notify the registered PlayerCallback list and the
 * optional state listener. pause records where playback stood and whether it was running. resume
 * reads that record and, when a position was saved, installs a one-shot prepared listener that
 * seeks back once the player is prepared again. setVideoPath, play and stopPlayback clear the
 * saved position so a fresh start does not jump to an old offset.
 */
package nsk.ads.sdk.library.adsmanagment.data.vast;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;

import nsk.ads.sdk.library.common.logs.NLog;

/**
 * A VideoPlayer implementation using Android's MediaController and standard VideoView player.
 */
public class EasyVideoPlayer extends VideoView implements VideoPlayer {

    /**
     * Milliseconds added to the saved position when seeking back on resume; a pause recorded at
     * 12000 ms restores to 12500 ms.
     */
    private static final int SEEK_TO_POSITION_OFFSET = 500;

    /**
     * Guards mVastPlayerState and the saved positions; each state change after construction
     * happens while holding it, so readers on other threads see state and positions together.
     */
    private final Object playerStateLock = new Object();

    private MediaController mediaController;
    private IEasyVideoPlayerStateListener iEasyVideoPlayerStateListener;
    private String containerName;
    private Handler progressHandler;
    private Runnable progressRunnable;
    private MediaPlayer.OnPreparedListener basePreparedListener;

    /**
     * Position that resume seeks back to; set by pause, and cleared to 0 by setVideoPath, play and
     * stopPlayback so that resume skips the seek.
     */
    private int savedPosition = 0;
    /**
     * Fallback position that pause uses when playback is not running or reports 0; filled by
     * saveCurrentPosition and saveVideoPosition.
     */
    private int fixedBeforePausePosition = 0;
    private boolean wasPlayingBeforePause = false;

    /**
     * Starts STOPPED; becomes PLAYING in play and resume, PAUSED in pause, and STOPPED again on
     * completion, on error or in stopPlayback.
     */
    protected VastPlayerState mVastPlayerState = VastPlayerState.STOPPED;

    /**
     * Callbacks are notified in insertion order; duplicates are allowed, so a callback added twice
     * fires twice.
     */
    private final List<PlayerCallback> videoPlayerCallbacks = new ArrayList<>(1);

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EasyVideoPlayer(Context context, String name) {
        super(context);
        containerName = name;
        init();
    }

    public boolean isVideoPlayerStopped() {
        synchronized (playerStateLock) {
            return mVastPlayerState == VastPlayerState.STOPPED;
        }
    }

    public void setPlayerStateListener(IEasyVideoPlayerStateListener iEasyVideoPlayerStateListener) {
        this.iEasyVideoPlayerStateListener = iEasyVideoPlayerStateListener;
    }

    // ------------------------------------------------------------
    // View init
    // ------------------------------------------------------------

    private void init() {
        mVastPlayerState = VastPlayerState.STOPPED;
        setBackgroundColor(Color.TRANSPARENT);

        // The controller is created hidden; enablePlaybackControls is the only place in this class
        // that shows it.
        mediaController = new MediaController(getContext());
        mediaController.setAnchorView(this);
        mediaController.setVisibility(View.GONE);
        setMediaController(mediaController);

        // The completion and error listeners are set through super because the overrides below
        // throw, which keeps these state-driving handlers from being replaced.
        super.setOnCompletionListener(mp -> {
            NLog.printAdsLog("### EasyVideoPlayer COMPLETED!!!");
            synchronized (playerStateLock) {
                mVastPlayerState = VastPlayerState.STOPPED;
            }

            for (VideoPlayer.PlayerCallback callback : videoPlayerCallbacks) {
                callback.onComplete();
            }
            if (iEasyVideoPlayerStateListener != null) {
                iEasyVideoPlayerStateListener.onPlayerCompleted();
            }
        });

        // An error while already STOPPED is only logged; otherwise the state drops to STOPPED and
        // each callback gets onError once.
        super.setOnErrorListener((mp, what, extra) -> {
            NLog.printAdsLog("### EasyVideoPlayer ERROR!!!");

            synchronized (playerStateLock) {
                if (mVastPlayerState == VastPlayerState.STOPPED) {
                    NLog.printAdsLog(">>> ALARM!!! Error at the end of playing!" + containerName);
                } else {
                    mVastPlayerState = VastPlayerState.STOPPED;
                    for (VideoPlayer.PlayerCallback callback : videoPlayerCallbacks) {
                        callback.onError();
                    }
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        // Kept in a field so resume's one-shot prepared listener can call it first and then
        // reinstall it.
        basePreparedListener = mp -> {
            NLog.printAdsLog("### EasyVideoPlayer onPrepared! " + containerName);
            if (iEasyVideoPlayerStateListener != null) {
                iEasyVideoPlayerStateListener.onMediaPlayerPrepared();
            }
            if (mp == null) return;
            // When the first video frame renders, the background is set transparent again.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });

            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mp.setVolume(15f, 15f);

            mp.setScreenOnWhilePlaying(false);
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mp.setOnBufferingUpdateListener((mp12, percent) ->
                    NLog.printAdsLog("### EasyVideoPlayer BufferingUpdate, " + containerName + " -> " + percent));
        };
        super.setOnPreparedListener(basePreparedListener);

        // Consumes every info event at the VideoView level by returning true.
        super.setOnInfoListener((mp, what, extra) -> true);
    }

    @Override
    public void setVideoPath(String path) {
        // Clearing both positions makes a new source start at its beginning instead of seeking to
        // the previous clip's offset on resume.
        synchronized (playerStateLock) {
            savedPosition = 0;
            fixedBeforePausePosition = 0;
        }
        super.setVideoPath(path);
    }

    @Override
    public int getDuration() {
        synchronized (playerStateLock) {
            // While STOPPED the underlying player is not queried and 0 is returned; resume uses a
            // positive result to decide whether to start right away.
            if (mVastPlayerState == VastPlayerState.STOPPED) {
                return 0;
            }
        }
        // Any exception from the player, such as a call in an invalid state, is logged, reported
        // through Sentry's logcat adapter and turned into 0.
        try {
            return super.getDuration();
        } catch (Exception e) {
            NLog.printAdsLog(">>> EasyVideoPlayer MediaPlayer state ERROR! " + e);
            SentryLogcatAdapter.e("logos", e.toString());
            return 0;
        }
    }

    @Override
    public int getVolume() {
        int volume = 0;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Returns the music stream level as a whole percent, truncated: level 7 of max 15
            // gives 7 / 15 * 100 = 46.67, so 46. A missing AudioManager or a max of 0 yields 0.
            double streamVolume = (double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            double streamMaxVolume = (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (streamMaxVolume > 0.0D) {
                volume = (int) (streamVolume / streamMaxVolume * 100.0D);
            }
        }
        return volume;
    }

    // ------------------------------------------------------------
    // SUPER
    // ------------------------------------------------------------

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        // Always throws; completion and errors are observed through addPlayerCallback or the state
        // listener instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Replaces the prepared listener installed in init. When resume's one-shot listener clears
        // itself, the init listener is put back.
        super.setOnPreparedListener(l);
        NLog.printAdsLog("### EasyVideoPlayer setOnPreparedListener!!! " + (l != null ? "NEW" : "null"));
    }

    @Override
    public void play() {
        synchronized (playerStateLock) {
            // Starts from wherever the player currently is; clearing savedPosition and
            // wasPlayingBeforePause means a later resume will not seek. Callbacks run while the
            // lock is held and before the state turns PLAYING.
            super.requestFocus();
            super.start();
            savedPosition = 0;
            wasPlayingBeforePause = false;
            for (PlayerCallback callback : videoPlayerCallbacks) {
                callback.onPlay();
            }
            mVastPlayerState = VastPlayerState.PLAYING;
        }
    }

    @Override
    public void resume() {
        synchronized (playerStateLock) {
            NLog.printAdsLog("### EasyVideoPlayer resume() called, current state: " + mVastPlayerState + ", savedPosition: " + savedPosition);

            // Only PAUSED or STOPPED may resume; a call in any other state is logged and ignored.
            if (mVastPlayerState != VastPlayerState.PAUSED && mVastPlayerState != VastPlayerState.STOPPED) {
                NLog.printAdsLog("### EasyVideoPlayer resume() - wrong state: " + mVastPlayerState);
                return;
            }

            // With a saved position the restore is split: the one-shot prepared listener seeks and
            // restarts when the player prepares again, and if a duration is already known the
            // player is started at once.
            if (savedPosition > 0) {
                NLog.printAdsLog("### EasyVideoPlayer resume() - restoring from STOPPED state");
                // Runs the base setup first, seeks to savedPosition plus the offset, starts only
                // if playback was running at pause time, then puts the base listener back so later
                // preparations skip the seek.
                setOnPreparedListener(mp -> {
                    basePreparedListener.onPrepared(mp);
                    try {
                        NLog.printAdsLog(">>> EasyVideoPlayer try seekTo() " + savedPosition);
                        if (savedPosition > 0) {
                            seekTo(savedPosition + SEEK_TO_POSITION_OFFSET);
                        }
                    } catch (IllegalStateException e) {
                        NLog.printAdsLog(">>> EasyVideoPlayer resume() - seekTo failed: " + e.getMessage());
                    }

                    if (wasPlayingBeforePause) {
                        start();
                    }
                    setOnPreparedListener(basePreparedListener);
                });
                // getDuration gives 0 or less while STOPPED or unprepared, so this branch only
                // starts a player whose media already reports a length.
                try {
                    if (getDuration() > 0) {
                        if (mVastPlayerState == VastPlayerState.STOPPED) {
                            seekTo(savedPosition + SEEK_TO_POSITION_OFFSET);
                        }
                        start();
                    }
                } catch (IllegalStateException e) {
                    NLog.printAdsLog(">>> EasyVideoPlayer resume() - seekTo failed: " + e.getMessage());
                }
            }

            // Runs whether or not a position was saved; after a plain pause with no
            // re-preparation, this alone continues playback from the paused position.
            super.start();

            for (PlayerCallback callback : videoPlayerCallbacks) {
                callback.onResume();
            }
            // Callbacks hear onResume before the state becomes PLAYING.
            mVastPlayerState = VastPlayerState.PLAYING;

            if (wasPlayingBeforePause) {
                wasPlayingBeforePause = false;
                NLog.printAdsLog("### EasyVideoPlayer RESUMED from SAVED position: " + savedPosition);
            } else {
                NLog.printAdsLog("### EasyVideoPlayer RESUMED from position: " + getCurrentPosition());
            }
        }
    }

    @Override
    public void pause() {
        synchronized (playerStateLock) {
            NLog.printAdsLog("### EasyVideoPlayer pause() called, current state: " + mVastPlayerState);

            // Example: a pause while PLAYING at 8000 ms gives savedPosition 8000 and
            // wasPlayingBeforePause true; a second call while PAUSED sets wasPlayingBeforePause
            // false and falls back to fixedBeforePausePosition.
            if (mVastPlayerState == VastPlayerState.PLAYING || mVastPlayerState == VastPlayerState.PAUSED) {
                try {
                    wasPlayingBeforePause = (mVastPlayerState == VastPlayerState.PLAYING);
                    savedPosition = wasPlayingBeforePause && getCurrentPosition() > 0
                            ? getCurrentPosition()
                            : fixedBeforePausePosition;
                    NLog.printAdsLog("### EasyVideoPlayer pause() - saved position: " + savedPosition
                            + ", wasPlayingBeforePause: " + wasPlayingBeforePause);
                } catch (Exception e) {
                    // If reading the position throws, both values are reset so that resume does no
                    // seek.
                    NLog.printAdsLog(">>> EasyVideoPlayer pause() - failed to get position: " + e.getMessage());
                    savedPosition = 0;
                    wasPlayingBeforePause = false;
                }
            } else if (mVastPlayerState == VastPlayerState.STOPPED) {
                NLog.printAdsLog("### EasyVideoPlayer pause() - already STOPPED, no action needed.");
                return;
            }

            // Only a PLAYING player is actually paused and notified; a call while PAUSED just
            // refreshes the record above.
            if (mVastPlayerState == VastPlayerState.PLAYING) {
                super.pause();
                mVastPlayerState = VastPlayerState.PAUSED;
                for (VideoPlayer.PlayerCallback callback : videoPlayerCallbacks) {
                    callback.onPause();
                }
                NLog.printAdsLog("### EasyVideoPlayer PAUSED successfully.");
            } else {
                NLog.printAdsLog("### EasyVideoPlayer pause() - not in PLAYING state, no actual super.pause() performed.");
            }
        }
    }

    @Override
    public void stopPlayback() {
        synchronized (playerStateLock) {
            NLog.printAdsLog(">>> EasyVideoPlayer stopPlayback()");
            // The view is made invisible even when already STOPPED; the early return only skips
            // stopping the player and resetting state.
            super.setVisibility(INVISIBLE);
            if (mVastPlayerState == VastPlayerState.STOPPED) {
                return;
            }
            super.stopPlayback();
            mVastPlayerState = VastPlayerState.STOPPED;
            // Clearing the saved position keeps a later resume from seeking into the stopped clip.
            savedPosition = 0;
            wasPlayingBeforePause = false;
        }
    }

    @Override
    public void disablePlaybackControls() {
        mediaController.hide();
        mediaController.setVisibility(View.GONE);
    }

    @Override
    public void enablePlaybackControls(int timeout) {
        mediaController.setVisibility(View.VISIBLE);
        mediaController.show(timeout);
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        videoPlayerCallbacks.add(callback);
    }

    @Override
    public void removePlayerCallback(PlayerCallback callback) {
        videoPlayerCallbacks.remove(callback);
    }

    /**
     * Sets the device music stream to its maximum with flags 0, so no volume UI is shown; this
     * changes the whole stream, not only this view.
     */
    public void setMaxVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
    }

    public void saveCurrentPosition() {
        synchronized (playerStateLock) {
            // Records into the fallback position, not savedPosition; pause then uses it when
            // playback was not running. Does nothing while STOPPED, and a failed position read is
            // only logged.
            if (mVastPlayerState == VastPlayerState.PLAYING || mVastPlayerState == VastPlayerState.PAUSED) {
                try {
                    fixedBeforePausePosition = getCurrentPosition();
                    wasPlayingBeforePause = (mVastPlayerState == VastPlayerState.PLAYING);
                    NLog.printAdsLog("### EasyVideoPlayer saveCurrentPosition() - saved position: " + savedPosition
                            + ", wasPlaying: " + wasPlayingBeforePause);
                } catch (Exception e) {
                    NLog.printAdsLog(">>> EasyVideoPlayer saveCurrentPosition() - failed: " + e.getMessage());
                }
            }
        }
    }

    public void saveVideoPosition(int pos) {
        synchronized (playerStateLock) {
            // Negative positions are rejected and 0 is accepted. Unlike saveCurrentPosition, this
            // works in any state, and wasPlayingBeforePause becomes true only if the player is
            // currently PLAYING.
            if (pos >= 0) {
                fixedBeforePausePosition = pos;
                wasPlayingBeforePause = (mVastPlayerState == VastPlayerState.PLAYING);
                NLog.printAdsLog("### EasyVideoPlayer saveVideoPosition() - saved position: " + savedPosition
                        + ", wasPlaying: " + wasPlayingBeforePause + ", " + containerName);
            } else {
                NLog.printAdsLog(">>> EasyVideoPlayer saveVideoPosition() - invalid position: " + pos + ", " + containerName);
            }
        }
    }
}
