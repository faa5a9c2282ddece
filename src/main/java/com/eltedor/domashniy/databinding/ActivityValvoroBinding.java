/*
 * Wraps the activity_valvoro layout. Both inflate overloads inflate it and pass the root to bind,
 * which makes no child lookups and stores the same root under two names.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.eltedor.domashniy.R;

/**
 * Binding for activity_valvoro, whose only bound view is the root ConstraintLayout itself.
 */
public final class ActivityValvoroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout playerContainer;

  private ActivityValvoroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerContainer) {
    this.rootView = rootView;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityValvoroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityValvoroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets its layout params from it; the view is attached
    // afterwards, and only when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_valvoro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityValvoroBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a ConstraintLayout, so bind
    // accepts only this layout's root type.
    ConstraintLayout playerContainer = (ConstraintLayout) rootView;

    return new ActivityValvoroBinding((ConstraintLayout) rootView, playerContainer);
  }
}
