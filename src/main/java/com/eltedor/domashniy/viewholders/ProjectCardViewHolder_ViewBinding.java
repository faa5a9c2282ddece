/*
 * Attaches the logo image view of ProjectCardViewHolder by id and type, and sets it back to null
 * in unbind.
 */
package com.eltedor.domashniy.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class ProjectCardViewHolder_ViewBinding implements Unbinder {
  private ProjectCardViewHolder target;

  public ProjectCardViewHolder_ViewBinding(ProjectCardViewHolder target, View source) {
    this.target = target;

    target.projectImageView = Utils.findRequiredViewAsType(source, R.id.projectImageView, "field 'projectImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProjectCardViewHolder target = this.target;
    // A repeated unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectImageView = null;
  }
}
