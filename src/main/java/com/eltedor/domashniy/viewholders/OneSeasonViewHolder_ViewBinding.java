/*
 * Attaches the four views of OneSeasonViewHolder from the row view by id and type, and detaches
 * them again in unbind.
 */
package com.eltedor.domashniy.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eltedor.domashniy.R;

public class OneSeasonViewHolder_ViewBinding implements Unbinder {
  private OneSeasonViewHolder target;

  public OneSeasonViewHolder_ViewBinding(OneSeasonViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another type, raises an exception that names the field.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.playView, "field 'playView'", ImageView.class);
    target.frameImageView = Utils.findRequiredViewAsType(source, R.id.frameImageView, "field 'frameImageView'", ImageView.class);
    target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episodeTextView, "field 'episodeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OneSeasonViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.playView = null;
    target.frameImageView = null;
    target.episodeTextView = null;
  }
}
