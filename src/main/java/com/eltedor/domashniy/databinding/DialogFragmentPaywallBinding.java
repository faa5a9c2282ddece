/*
 * Wraps dialog_fragment_paywall with no bound children, so callers reach its contents only through
 * getRoot, a LinearLayout. inflate and bind differ only in whether the layout is inflated here
 * first.
 */
package com.eltedor.domashniy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.eltedor.domashniy.R;

public final class DialogFragmentPaywallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogFragmentPaywallBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_fragment_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentPaywallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout; no child is checked, so any
    // LinearLayout binds.
    return new DialogFragmentPaywallBinding((LinearLayout) rootView);
  }
}
