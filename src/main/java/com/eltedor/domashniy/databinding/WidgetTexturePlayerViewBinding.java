/*
 * Binds the widget_texture_player_view layout, whose root element is itself a StyledPlayerView,
 * with no child views bound. inflate creates that root detached and optionally adds it to a
 * parent. bind only checks for null and casts, so the binding is a typed handle on the player
 * view.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.eltedor.domashniy.R;

public final class WidgetTexturePlayerViewBinding implements ViewBinding {
  @NonNull
  private final StyledPlayerView rootView;

  private WidgetTexturePlayerViewBinding(@NonNull StyledPlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StyledPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTexturePlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTexturePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_texture_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTexturePlayerViewBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root is rejected directly with the
    // argument name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is not a StyledPlayerView. getRoot then
    // returns the view already typed, which saves callers a cast.
    return new WidgetTexturePlayerViewBinding((StyledPlayerView) rootView);
  }
}
