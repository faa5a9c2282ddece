/*
 * Each start and pause call goes to VideoView first and is then reported to the one registered
 * listener; with none set, the view behaves as a plain VideoView.
 */
package com.eltedor.domashniy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback is started or paused, whether by the app or by
 * the media controller.
 */
public class CustomVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPause();

        void onPlay();
    }

    /**
     * A single slot: setPlayPauseListener replaces any previous listener, and setting null stops
     * the callbacks.
     */
    private PlayPauseListener mPlayPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mPlayPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mPlayPauseListener != null) {
            mPlayPauseListener.onPause();
        }
    }
}
