/*
 * Fills all eight fields of a program row's ViewHolder (hours, minutes, type, title, description,
 * image, content and progress) from the views with matching ids in that row. Binding fails when
 * any of them is missing or of the wrong type. ProgramFragment.ViewHolder binds in its
 * constructor, so this runs once for each inflated program row, and the holder is then kept in the
 * row's tag. unbind nulls every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class ProgramFragment$ViewHolder_ViewBinding implements Unbinder {
  private ProgramFragment.ViewHolder target;

  @UiThread
  public ProgramFragment$ViewHolder_ViewBinding(ProgramFragment.ViewHolder target, View source) {
    this.target = target;

    target.hours = Utils.findRequiredViewAsType(source, R.id.hours, "field 'hours'", TextView.class);
    target.minutes = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutes'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the null check above.
    this.target = null;

    target.hours = null;
    target.minutes = null;
    target.type = null;
    target.title = null;
    target.description = null;
    target.image = null;
    target.content = null;
    target.progress = null;
  }
}
