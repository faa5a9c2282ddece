/*
 * Unprotected MP4 video that holds only a URL, with its type fixed to MP4. CREATOR restores it
 * through the base Parcel constructor, and toBuilder copies the URL into a new Builder whose build
 * creates a separate instance.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

/** Mp4 не защиищенный */
public final class Mp4Video extends Video {

  public static final Creator<Mp4Video> CREATOR =
      new Creator<Mp4Video>() {
        @Override
        public Mp4Video createFromParcel(final Parcel in) {
          return new Mp4Video(in);
        }

        @Override
        public Mp4Video[] newArray(final int size) {
          return new Mp4Video[size];
        }
      };

  protected Mp4Video(final Parcel in) {
    super(in);
  }

  public Mp4Video(final String url) {
    super(VideoType.MP4, url);
  }

  @Override
  public Builder toBuilder() {
    return new Builder().setUrl(getUrl());
  }

  public static final class Builder extends Video.Builder {

    @Override
    public Mp4Video build() {
      return new Mp4Video(getUrl());
    }

    /**
     * Overridden only to narrow the return type so chains keep Mp4Video.Builder.
     */
    @Override
    public Builder setUrl(String url) {
      super.setUrl(url);
      return this;
    }
  }
}
