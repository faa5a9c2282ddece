/*
 * Adapts ExoVideoView to IPlayer. It registers its own completion, prepared and error callbacks
 * with the base view, and each one updates the attached MediaController before passing the event
 * to the listener set through IPlayer. setVideo turns a Video entity into the base view's URI and
 * stream type, and start and pause notify a play/pause listener after delegating. A
 * MediaController is bound and anchored only through setMediaController; touches then toggle it
 * once the player has left the idle state.
 */
package com.eltedor.domashniy.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.eltedor.domashniy.player.IPlayer;
import com.eltedor.domashniy.player.listeners.OnPlayPauseListener;
import com.eltedor.domashniy.player.model.entities.Video;
import com.eltedor.domashniy.player.model.entities.WvModularVideo;

@SuppressWarnings("ResourceType")
public class ExoPlayerView extends ExoVideoView implements IPlayer {

    /**
     * Listeners set through IPlayer, and any of them may be null; these need full names because
     * inside this class the simple names resolve to ExoVideoView's inherited nested interfaces.
     */
    private com.eltedor.domashniy.player.listeners.OnCompletionListener mExternalCompletionListener;
    private com.eltedor.domashniy.player.listeners.OnErrorListener mExternalErrorListener;
    private com.eltedor.domashniy.player.listeners.OnPreparedListener mExternalPreparedListener;
    private OnPlayPauseListener mExternalPlayPauseListener;

    private MediaController mMediaController;

    public ExoPlayerView(Context context) {
        super(context);
        init();
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The anchor is the parent when the parent is a View, otherwise this view. The controller
     * stays disabled unless the player is already past idle; mPreparedListener enables it later.
     */
    private void attachMediaController() {
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
                    (View) this.getParent() : this;
            mMediaController.setAnchorView(anchorView);
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * These are ordinary fields of this class, so they are already assigned when the constructors
     * call init() after super() returns.
     */
    private final OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(ExoVideoView mediaPlayer) {
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mExternalCompletionListener != null) {
                mExternalCompletionListener.onCompletion();
            }
        }
    };

    private final OnPreparedListener mPreparedListener = new OnPreparedListener() {
        public void onPrepared(ExoVideoView mediaPlayer) {
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            if (mExternalPreparedListener != null) {
                mExternalPreparedListener.onPrepared();
            }
        }
    };

    private final OnErrorListener mErrorListener = new OnErrorListener() {
        @Override
        public void onError(ExoVideoView mediaPlayer, Exception exception) {
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mExternalErrorListener != null) {
                // The external listener gets null as its first argument; only the exception is
                // passed on.
                mExternalErrorListener.onError(null, exception);
            }
        }
    };

    /**
     * The super calls reach ExoVideoView's setters, which take its nested listener types; this
     * class's setters of the same name only store external listeners.
     */
    private void init() {
        super.setOnCompletionListener(mCompletionListener);
        super.setOnPreparedListener(mPreparedListener);
        super.setOnErrorListener(mErrorListener);
    }

    /**
     * Returning false leaves the event unconsumed by this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInPlaybackState() && mMediaController != null) {
            toggleMediaControlsVisibility();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mMediaController != null) {
            toggleMediaControlsVisibility();
        }
        return false;
    }

    private void toggleMediaControlsVisibility() {
        if (mMediaController != null ) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
    }

    /**
     * The listener is notified after delegating, even when no player exists and the base call did
     * nothing.
     */
    @Override
    public void pause(){
        super.pause();
        if(mExternalPlayPauseListener != null){
            mExternalPlayPauseListener.onPause();
        }
    };

    /**
     * Passing false discards any saved resume position instead of keeping it for a later prepare.
     */
    @Override
    public void release() {
        super.releasePlayer(false);
    }

    /**
     * The old controller is hidden before it is replaced; passing null just detaches it, because
     * attachMediaController skips a null controller.
     */
    @Override
    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    @Override
    public void setOnCompletionListener(com.eltedor.domashniy.player.listeners.OnCompletionListener onCompletionListener) {
        mExternalCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(com.eltedor.domashniy.player.listeners.OnErrorListener onErrorListener) {
        mExternalErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(com.eltedor.domashniy.player.listeners.OnPreparedListener onPreparedListener) {
        mExternalPreparedListener = onPreparedListener;
    }

    @Override
    public void setPlayPauseListener(OnPlayPauseListener listener) {
        mExternalPlayPauseListener = listener;
    }

    @Override
    public void setVideo(Video video) {
        Uri videoUri = Uri.parse(video.getUrl());
        // For example, an HLS Video with URL u loads u as an HLS source. WV_MODULAR must be a
        // WvModularVideo, whose licence server turns the load into Widevine-protected DASH. An
        // unsupported type throws before any base setter runs, so the current player is left
        // untouched.
        switch (video.getVideoType()) {
            case DASH: {
                super.setVideoURI(videoUri, VideoType.DASH);
                break;
            }
            case HLS: {
                super.setVideoURI(videoUri, VideoType.HLS);
                break;
            }
            case MP4: {
                super.setVideoURI(videoUri, VideoType.MP4);
                break;
            }
            case WV_MODULAR: {
                Uri licenceServerUri = Uri.parse(((WvModularVideo) video).getLicenceServer());
                super.setWidevineURI(videoUri, licenceServerUri);
                break;
            }
            default: {
                throw new IllegalArgumentException(video.getVideoType() + " is not supported");
            }
        }
    }

    /**
     * Same order as pause: delegate first, then report onPlay.
     */
    @Override
    public void start(){
        super.start();
        if(mExternalPlayPauseListener != null){
            mExternalPlayPauseListener.onPlay();
        }
    };
}
