/*
 * Binds and releases the views of LiveTvProgramViewHolder. The constructor looks up each annotated
 * field's view by id in the row view and stores it in the holder, and unbind sets them all back to
 * null. Each binding supports a single unbind.
 */
package com.eltedor.domashniy.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class LiveTvProgramViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null so that a second unbind can be detected.
   */
  private LiveTvProgramViewHolder target;

  public LiveTvProgramViewHolder_ViewBinding(LiveTvProgramViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type, so the layout and the annotations must stay in step.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.card_progress, "field 'progressBar'", ProgressBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playButton'", ImageView.class);
    // The shadow view is declared as a plain View, so it is looked up without a type check.
    target.shadowView = Utils.findRequiredView(source, R.id.shadow_view, "field 'shadowView'");
    target.liveNowTv = Utils.findRequiredViewAsType(source, R.id.live_now_tv, "field 'liveNowTv'", TextView.class);
    target.projectTitleTextView = Utils.findRequiredViewAsType(source, R.id.projectTitle, "field 'projectTitleTextView'", TextView.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiveTvProgramViewHolder target = this.target;
    // Calling unbind twice throws an exception rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.progressBar = null;
    target.imageView = null;
    target.playButton = null;
    target.shadowView = null;
    target.liveNowTv = null;
    target.projectTitleTextView = null;
    target.textLayout = null;
  }
}
