/*
 * Binds the video_player_root layout: a FrameLayout root holding an ad container, a curtain image,
 * a frame for the player surface and an ExoPlayer StyledPlayerView. inflate produces the root
 * detached and optionally adds it to a parent. bind then resolves the four children by id in a
 * fixed order and throws a NullPointerException naming the first one absent, so a binding exists
 * only when all four views were found.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.eltedor.domashniy.R;

public final class VideoPlayerRootBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adViewRoot;

  @NonNull
  public final ImageView curtain;

  @NonNull
  public final FrameLayout playerSurfaceFrame;

  @NonNull
  public final StyledPlayerView playerView;

  private VideoPlayerRootBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adViewRoot,
      @NonNull ImageView curtain, @NonNull FrameLayout playerSurfaceFrame,
      @NonNull StyledPlayerView playerView) {
    this.rootView = rootView;
    this.adViewRoot = adViewRoot;
    this.curtain = curtain;
    this.playerSurfaceFrame = playerSurfaceFrame;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the returned view is its own root. Attaching, if
    // requested, happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.video_player_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerRootBinding bind(@NonNull View rootView) {
    int id;
    // The order ad_view_root, curtain, player_surface_frame, player_view fixes which id is
    // reported when several are missing.
    missingId: {
      id = R.id.ad_view_root;
      FrameLayout adViewRoot = ViewBindings.findChildViewById(rootView, R.id.ad_view_root);
      if (adViewRoot == null) {
        break missingId;
      }

      id = R.id.curtain;
      ImageView curtain = ViewBindings.findChildViewById(rootView, R.id.curtain);
      if (curtain == null) {
        break missingId;
      }

      id = R.id.player_surface_frame;
      FrameLayout playerSurfaceFrame = ViewBindings.findChildViewById(rootView, R.id.player_surface_frame);
      if (playerSurfaceFrame == null) {
        break missingId;
      }

      id = R.id.player_view;
      // The element at this id must be exoplayer2's StyledPlayerView or a subclass of it, or the
      // typed assignment fails with ClassCastException.
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.player_view);
      if (playerView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout last, after every child lookup has passed.
      return new VideoPlayerRootBinding((FrameLayout) rootView, adViewRoot, curtain,
          playerSurfaceFrame, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
