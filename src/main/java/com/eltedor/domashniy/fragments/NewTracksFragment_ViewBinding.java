/*
 * Binds NewTracksFragment's listVideos to the EndlessListView with id list_videos in the given
 * view, failing if that view is missing or of another type. unbind clears the field and the stored
 * target, so a second unbind throws IllegalStateException.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;
import com.eltedor.domashniy.views.endlesslistview.EndlessListView;

public class NewTracksFragment_ViewBinding implements Unbinder {
  private NewTracksFragment target;

  @UiThread
  public NewTracksFragment_ViewBinding(NewTracksFragment target, View source) {
    this.target = target;

    target.listVideos = Utils.findRequiredViewAsType(source, R.id.list_videos, "field 'listVideos'", EndlessListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTracksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listVideos = null;
  }
}
