/*
 * Binds ProgramFragment's progress bar and pinned-section list to the views with ids progress and
 * list in the inflated layout, failing if either is missing or of the wrong type. unbind nulls
 * both fields and the target, and calling it a second time throws IllegalStateException.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.views.PinnedSectionListView;

public class ProgramFragment_ViewBinding implements Unbinder {
  private ProgramFragment target;

  @UiThread
  public ProgramFragment_ViewBinding(ProgramFragment target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.mListView = null;
  }
}
