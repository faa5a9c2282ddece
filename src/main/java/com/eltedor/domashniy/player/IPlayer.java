/*
 * Player contract that adds to the standard MediaController.MediaPlayerControl: release, focus,
 * binding a MediaController, listeners for completion, error, preparation and play/pause, and
 * setVideo, which takes a Video entity rather than a raw URI so the implementation can choose how
 * to load it.
 */
package com.eltedor.domashniy.player;

import android.widget.MediaController;

import com.eltedor.domashniy.player.listeners.OnCompletionListener;
import com.eltedor.domashniy.player.listeners.OnErrorListener;
import com.eltedor.domashniy.player.listeners.OnPlayPauseListener;
import com.eltedor.domashniy.player.listeners.OnPreparedListener;
import com.eltedor.domashniy.player.model.entities.Video;

public interface IPlayer extends MediaController.MediaPlayerControl {

    void release();

    boolean requestFocus();

    void setMediaController(MediaController mediaController);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void setPlayPauseListener(OnPlayPauseListener playPauseListener);

    void setVideo(Video video);

}
