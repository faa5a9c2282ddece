/*
 * Builds an ad slot view that stacks a full-size player and, above it, a full-size container for
 * the ad UI, and keeps the slot's creative list. Position calls pass through to the player while
 * it exists. Once removeVideoPlayer has run they return 0 or do nothing, so callers may keep using
 * the view after teardown.
 */
package nsk.ads.sdk.library.adsmanagment.data.vast;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import nsk.ads.sdk.library.configurator.data.AdCreativeData;

/**
 * One named ad slot: the video player the creatives play in, with the container for the ad UI
 * laid over it, and the list of creatives loaded for it.
 */
public class VastView extends FrameLayout {

    private final String name;
    private final FrameLayout vastUiContainer;
    private EasyVideoPlayer videoPlayer;
    private final List<AdCreativeData> adsList = new ArrayList<>();

    public VastView(Context context, String name) {
        super(context);
        this.name = name;
        videoPlayer = new EasyVideoPlayer(context, name);
        // Added before the UI container, so the container is drawn on top of the player.
        addView(videoPlayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vastUiContainer = new FrameLayout(context);
        addView(vastUiContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getName() {
        return name;
    }

    public FrameLayout getVastUiContainer() {
        return vastUiContainer;
    }

    /**
     * Replaces the whole list rather than appending to it; a null list leaves it empty.
     */
    public void passList(List<AdCreativeData> ads) {
        adsList.clear();
        if (ads != null) adsList.addAll(ads);
    }

    public int getCurrentVideoPosition() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    public void saveCurrentVideoPosition(int position) {
        if (videoPlayer != null) videoPlayer.saveVideoPosition(position);
    }

    public void removeVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            removeView(videoPlayer);
            videoPlayer = null;
        }
    }
}
