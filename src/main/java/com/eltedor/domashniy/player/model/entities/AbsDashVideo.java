/*
 * Abstract base for DASH video entities; it only forwards both constructors to Video unchanged.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

public abstract class AbsDashVideo extends Video {

  protected AbsDashVideo(final Parcel in) {
    super(in);
  }

  public AbsDashVideo(final VideoType videoType, final String url) {
    super(videoType, url);
  }
}
