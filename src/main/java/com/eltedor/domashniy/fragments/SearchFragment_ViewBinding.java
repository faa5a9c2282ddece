/*
 * Connects SearchFragment's five view fields to views looked up by id in the inflated layout, and
 * clears them on unbind. The constructor finds each id in source and casts it to the field's type.
 * Each lookup fails if the view is absent or of another type; the description string names the
 * field in that error. unbind nulls the target first, so a second call throws, and then nulls
 * every bound field.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'textTitle'", TextView.class);
    target.searchedProjectsRv = Utils.findRequiredViewAsType(source, R.id.searched_string, "field 'searchedProjectsRv'", RecyclerView.class);
    target.nothingTv = Utils.findRequiredViewAsType(source, R.id.nothing_tv, "field 'nothingTv'", TextView.class);
    target.nothingWasFound = Utils.findRequiredViewAsType(source, R.id.nothing_found_layout, "field 'nothingWasFound'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.searchedProjectsRv = null;
    target.nothingTv = null;
    target.nothingWasFound = null;
    target.progress = null;
  }
}
