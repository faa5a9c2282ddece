/*
 * Wraps the story_texture_player_view layout: a FrameLayout root around a single media3
 * PlayerView. inflate creates the layout detached, attaches it only when asked, and hands its root
 * to bind. bind finds the player view by id or throws a NullPointerException naming the missing
 * id.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltedor.domashniy.R;

public final class StoryTexturePlayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView storyPlayerView;

  private StoryTexturePlayerViewBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView storyPlayerView) {
    this.rootView = rootView;
    this.storyPlayerView = storyPlayerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryTexturePlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryTexturePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.story_texture_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryTexturePlayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.story_player_view;
      PlayerView storyPlayerView = ViewBindings.findChildViewById(rootView, R.id.story_player_view);
      if (storyPlayerView == null) {
        break missingId;
      }

      // With one required child, finding the player view is the only lookup condition for success;
      // the root must still be a FrameLayout for the cast to pass.
      return new StoryTexturePlayerViewBinding((FrameLayout) rootView, storyPlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
