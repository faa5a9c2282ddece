/*
 * Binds ProgramAdapter's date and isNow fields to the date and is_now text views of a section row.
 * ProgramAdapter binds again for every section row it inflates, so these fields always point at
 * the most recent one. unbind clears both fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.eltedor.domashniy.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class ProgramFragment$ProgramAdapter_ViewBinding implements Unbinder {
  private ProgramFragment.ProgramAdapter target;

  @UiThread
  public ProgramFragment$ProgramAdapter_ViewBinding(ProgramFragment.ProgramAdapter target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.isNow = Utils.findRequiredViewAsType(source, R.id.is_now, "field 'isNow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramFragment.ProgramAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.isNow = null;
  }
}
