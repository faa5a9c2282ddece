/*
 * Fills SeasonFragment's recyclerView and progressBar from the inflated view by id, failing if a
 * view is missing or of another type. unbind nulls both fields; because target is cleared first, a
 * second unbind throws IllegalStateException.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class SeasonFragment_ViewBinding implements Unbinder {
  private SeasonFragment target;

  public SeasonFragment_ViewBinding(SeasonFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SeasonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
