/*
 * Adapts CustomVideoView's MediaPlayer callbacks to the app's listener interfaces for IPlayer.
 * init registers one fixed set of internal adapters with the superclass from every constructor.
 * The public setters only replace the external listener fields that those adapters forward to, so
 * listeners can be changed or cleared at any time without registering again. setVideo loads MP4,
 * HLS and WV_CLASSIC videos by URL and rejects every other type.
 */
package com.eltedor.domashniy.player.nativeplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import com.eltedor.domashniy.player.IPlayer;
import com.eltedor.domashniy.player.listeners.OnCompletionListener;
import com.eltedor.domashniy.player.listeners.OnErrorListener;
import com.eltedor.domashniy.player.listeners.OnPlayPauseListener;
import com.eltedor.domashniy.player.listeners.OnPreparedListener;
import com.eltedor.domashniy.player.model.entities.Video;
import com.eltedor.domashniy.views.CustomVideoView;

public class NativePlayerView extends CustomVideoView implements IPlayer {

  private final CustomVideoView.PlayPauseListener mPlayPauseListener =
      new CustomVideoView.PlayPauseListener() {
        @Override
        public void onPause() {
          if (mExternalPlayPauseListener != null) {
            mExternalPlayPauseListener.onPause();
          }
        }

        @Override
        public void onPlay() {
          if (mExternalPlayPauseListener != null) {
            mExternalPlayPauseListener.onPlay();
          }
        }
      };

  /**
   * Any of these may stay null; each adapter checks before it forwards, so no listener is
   * required.
   */
  private OnCompletionListener mExternalCompletionListener;
  private OnErrorListener mExternalErrorListener;
  private OnPreparedListener mExternalPreparedListener;
  private OnPlayPauseListener mExternalPlayPauseListener;

  private final MediaPlayer.OnCompletionListener mOnCompletionListener =
      new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final MediaPlayer mp) {
          if (mExternalCompletionListener != null) {
            mExternalCompletionListener.onCompletion();
          }
        }
      };

  private final MediaPlayer.OnPreparedListener mPreparedListener =
      new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final MediaPlayer mp) {
          if (mExternalPreparedListener != null) {
            mExternalPreparedListener.onPrepared();
          }
        }
      };

  private final MediaPlayer.OnErrorListener mErrorListener =
      new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
          if (mExternalErrorListener != null) {
            // Example: what=100, extra=0 gives "VIDEO_ERROR 100 0"; no Throwable is available
            // here, so null is passed.
            final String msg = "VIDEO_ERROR " + what + " " + extra;
            mExternalErrorListener.onError(msg, null);
          }
          // Returning true marks the error as handled, so MediaPlayer does not also call the
          // completion listener.
          return true;
        }
      };

  public NativePlayerView(final Context context) {
    super(context);
    init();
  }

  public NativePlayerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public NativePlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // The super calls are needed because this class's overloads with the same names take the app
    // listener types and would only store fields.
    super.setPlayPauseListener(mPlayPauseListener);
    super.setOnCompletionListener(mOnCompletionListener);
    super.setOnPreparedListener(mPreparedListener);
    super.setOnErrorListener(mErrorListener);
  }

  @Override
  public void release() {}

  @Override
  public void setOnCompletionListener(OnCompletionListener listener) {
    this.mExternalCompletionListener = listener;
  }

  @Override
  public void setOnErrorListener(OnErrorListener listener) {
    this.mExternalErrorListener = listener;
  }

  @Override
  public void setOnPreparedListener(OnPreparedListener listener) {
    this.mExternalPreparedListener = listener;
  }

  @Override
  public void setPlayPauseListener(final OnPlayPauseListener listener) {
    this.mExternalPlayPauseListener = listener;
  }

  @Override
  public void setVideo(final Video video) {
    // A null video, or a video whose type is null, throws NullPointerException at this switch.
    switch (video.getVideoType()) {
      case MP4:
      case HLS:
      case WV_CLASSIC:
        // For WV_CLASSIC only the URL is passed; its portal and server values are not read here.
        this.setVideoURI(Uri.parse(video.getUrl()));
        break;
      default:
        // WV_MODULAR and DASH reach this branch and are rejected.
        throw new IllegalArgumentException(video.getVideoType() + "is not supported");
    }
  }
}
