/*
 * Supplies no-op bodies for the loading, error, state and track callbacks of Player.Listener, so
 * an anonymous subclass can override just the ones it handles.
 */
package com.eltedor.domashniy.player.exoplayer;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

public abstract class DefaultEventListener implements Player.Listener {

    @Override
    public void onLoadingChanged(boolean b) {
    }

    @Override
    public void onPlayerError(PlaybackException e) {

    }

    @Override
    public void onPlayerStateChanged(boolean b, int newState) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

}
