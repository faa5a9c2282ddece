/*
 * Wires MainActivity's annotated view fields to the views in its layout, and clears them again.
 * The one-argument constructor searches the activity window's decor view. Each lookup is required,
 * so a missing id or a wrong view type fails at bind time rather than at first use. unbind drops
 * the target first and then nulls every field, so a second call throws IllegalStateException.
 */
package com.eltedor.domashniy.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eltedor.domashniy.R;
import com.eltedor.domashniy.views.EnableSwipeViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings are already cleared.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTextTitle'", TextView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", ImageView.class);
    target.mImageTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'mImageTitle'", FrameLayout.class);
    target.mainToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mainToolbar'", RelativeLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
    target.cancelSearch = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelSearch'", ImageView.class);
    target.searchToolbar = Utils.findRequiredViewAsType(source, R.id.search_toolbar, "field 'searchToolbar'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", EnableSwipeViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // playerBackground is declared as a plain View, so it needs no type check.
    target.playerBackground = Utils.findRequiredView(source, R.id.playerBackground, "field 'playerBackground'");
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.mTextTitle = null;
    target.filter = null;
    target.mImageTitle = null;
    target.mainToolbar = null;
    target.searchEditText = null;
    target.cancelSearch = null;
    target.searchToolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.playerBackground = null;
    target.coordinatorLayout = null;
  }
}
