/*
 * Looks up the five views of PopularTracksViewHolder in the row view by id and type and writes
 * them into its fields. unbind sets them back to null and may run only once per binding.
 */
package com.eltedor.domashniy.viewholders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class PopularTracksViewHolder_ViewBinding implements Unbinder {
  private PopularTracksViewHolder target;

  public PopularTracksViewHolder_ViewBinding(PopularTracksViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing view, or one of another class, throws an exception that
    // names the field.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.imageContainer, "field 'imageContainer'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episodeTextView, "field 'episodeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PopularTracksViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainer = null;
    target.imageView = null;
    target.playButton = null;
    target.titleTextView = null;
    target.episodeTextView = null;
  }
}
