/*
 * Gives typed access to the progress_bar_view layout: a FrameLayout root holding a LinearLayout
 * and a ProgressBar. inflate builds the layout detached, adds it to the parent only on request,
 * and passes the root to bind. bind requires both child ids and otherwise throws, naming the
 * missing one.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltedor.domashniy.R;

public final class ProgressBarViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout centerProgressBarView;

  @NonNull
  public final ProgressBar toggleProgressBar;

  private ProgressBarViewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout centerProgressBarView, @NonNull ProgressBar toggleProgressBar) {
    this.rootView = rootView;
    this.centerProgressBarView = centerProgressBarView;
    this.toggleProgressBar = toggleProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the FrameLayout root itself, which is what bind
    // expects; a parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.progress_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run center view first, then progress bar, so that order decides which id the error
    // names when both are absent.
    missingId: {
      id = R.id.center_progress_bar_view;
      LinearLayout centerProgressBarView = ViewBindings.findChildViewById(rootView, R.id.center_progress_bar_view);
      if (centerProgressBarView == null) {
        break missingId;
      }

      id = R.id.toggle_progress_bar;
      ProgressBar toggleProgressBar = ViewBindings.findChildViewById(rootView, R.id.toggle_progress_bar);
      if (toggleProgressBar == null) {
        break missingId;
      }

      // The root is cast only after both children are found; a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ProgressBarViewBinding((FrameLayout) rootView, centerProgressBarView,
          toggleProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
