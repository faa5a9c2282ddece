/*
 * Concrete DASH video that holds only a URL, with its type fixed to DASH. CREATOR rebuilds it from
 * a Parcel through the base constructor, and toBuilder copies the URL into a new Builder whose
 * build returns a separate instance.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

public final class DashVideo extends AbsDashVideo {

  public static final Creator<DashVideo> CREATOR =
      new Creator<DashVideo>() {
        @Override
        public DashVideo createFromParcel(final Parcel in) {
          return new DashVideo(in);
        }

        @Override
        public DashVideo[] newArray(final int size) {
          return new DashVideo[size];
        }
      };

  public DashVideo(final Parcel in) {
    super(in);
  }

  public DashVideo(final String url) {
    super(VideoType.DASH, url);
  }

  @Override
  public Builder toBuilder() {
    return new Builder().setUrl(getUrl());
  }

  public static final class Builder extends Video.Builder {

    @Override
    public DashVideo build() {
      return new DashVideo(getUrl());
    }

    /**
     * Narrows the return type so chained setter calls stay on this Builder.
     */
    @Override
    public Builder setUrl(String url) {
      super.setUrl(url);
      return this;
    }
  }
}
