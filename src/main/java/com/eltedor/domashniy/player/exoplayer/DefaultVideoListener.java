package com.eltedor.domashniy.player.exoplayer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

/*
* Empty video callbacks, so subclasses override only what they need
 */
public abstract class DefaultVideoListener implements Player.Listener {

    /**
     * Ignored by default. Subclasses override this to resize their video views.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

    }

    /**
     * Ignored by default.
     */
    @Override
    public void onRenderedFirstFrame() {
    }

}
