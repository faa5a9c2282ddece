/*
 * Binds the fragment_player_view layout, whose root is a ConstraintLayout, to typed references for
 * its overlay, error text, holder frame and progress bar. Both inflate overloads inflate the
 * layout without attaching it, optionally add it to a parent, and then call bind. bind resolves
 * each required child by id and throws a NullPointerException naming the first one that is absent.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltedor.domashniy.R;

public final class FragmentPlayerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final AppCompatTextView playerError;

  @NonNull
  public final FrameLayout playerHolder;

  @NonNull
  public final ProgressBar playerProgressBar;

  private FragmentPlayerViewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout overlay,
      @NonNull ConstraintLayout playerContainer, @NonNull AppCompatTextView playerError,
      @NonNull FrameLayout playerHolder, @NonNull ProgressBar playerProgressBar) {
    this.rootView = rootView;
    this.overlay = overlay;
    this.playerContainer = playerContainer;
    this.playerError = playerError;
    this.playerHolder = playerHolder;
    this.playerProgressBar = playerProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. Attaching is done separately
    // below, which keeps the returned view the layout root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_player_view, parent, false);
    // Passing attachToParent as true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, R.id.overlay);
      if (overlay == null) {
        break missingId;
      }

      // playerContainer needs no lookup because it is the root itself, so it and getRoot return
      // the same object. The cast throws ClassCastException if bind receives a root that is not a
      // ConstraintLayout.
      ConstraintLayout playerContainer = (ConstraintLayout) rootView;

      id = R.id.player_error;
      AppCompatTextView playerError = ViewBindings.findChildViewById(rootView, R.id.player_error);
      if (playerError == null) {
        break missingId;
      }

      id = R.id.player_holder;
      FrameLayout playerHolder = ViewBindings.findChildViewById(rootView, R.id.player_holder);
      if (playerHolder == null) {
        break missingId;
      }

      id = R.id.player_progress_bar;
      ProgressBar playerProgressBar = ViewBindings.findChildViewById(rootView, R.id.player_progress_bar);
      if (playerProgressBar == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; both casts target the same view.
      return new FragmentPlayerViewBinding((ConstraintLayout) rootView, overlay, playerContainer,
          playerError, playerHolder, playerProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
