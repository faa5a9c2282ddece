/*
 * HLS video that holds only a URL, with its type fixed to HLS. CREATOR restores it through the
 * base Parcel constructor, and toBuilder copies the URL into a new Builder whose build returns a
 * separate instance.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

public final class HlsVideo extends Video {

  public static final Creator<HlsVideo> CREATOR =
      new Creator<HlsVideo>() {
        @Override
        public HlsVideo createFromParcel(final Parcel in) {
          return new HlsVideo(in);
        }

        @Override
        public HlsVideo[] newArray(final int size) {
          return new HlsVideo[size];
        }
      };

  protected HlsVideo(final Parcel in) {
    super(in);
  }

  public HlsVideo(final String url) {
    super(VideoType.HLS, url);
  }

  @Override
  public Builder toBuilder() {
    return new Builder().setUrl(getUrl());
  }

  public static final class Builder extends Video.Builder {

    @Override
    public HlsVideo build() {
      return new HlsVideo(getUrl());
    }

    /**
     * Overridden only to narrow the return type so chains keep HlsVideo.Builder.
     */
    @Override
    public Builder setUrl(String url) {
      super.setUrl(url);
      return this;
    }
  }
}
