package com.eltedor.domashniy.player.exoplayer;

import com.google.android.exoplayer2.video.VideoListener;

/*
* Empty video callbacks, so subclasses override only what they need
 */
public abstract class DefaultVideoListener implements VideoListener {

    /**
     * Ignored by default. Subclasses override this to resize their video views.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Ignored by default.
     */
    @Override
    public void onRenderedFirstFrame() {
    }

}
