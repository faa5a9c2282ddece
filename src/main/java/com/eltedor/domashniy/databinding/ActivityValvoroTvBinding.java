/*
 * Wraps activity_valvoro_tv with no child lookups. inflate creates the tree and optionally
 * attaches it, and bind casts the root to FrameLayout and stores it twice, as the root and as
 * contentContainer.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eltedor.domashniy.R;

/**
 * Binding for activity_valvoro_tv. contentContainer and the root are the same FrameLayout.
 */
public final class ActivityValvoroTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  private ActivityValvoroTvBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityValvoroTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityValvoroTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView; with a
    // parent, the root takes its layout params from parent whether or not it is attached.
    View root = inflater.inflate(R.layout.activity_valvoro_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityValvoroTvBinding bind(@NonNull View rootView) {
    // An explicit check makes a null view fail with the message rootView instead of failing at the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout contentContainer = (FrameLayout) rootView;

    return new ActivityValvoroTvBinding((FrameLayout) rootView, contentContainer);
  }
}
