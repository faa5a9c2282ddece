/*
 * Base video entity: an immutable URL plus a VideoType, parcelled as a string and then the type's
 * ordinal. Subclasses with extra fields write them after the base writeToParcel and read them
 * after super(in), and each one supplies a Builder that rebuilds an equal object.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Video implements Parcelable {

  private final String mUrl;
  private final VideoType mVideoType;

  protected Video(final Parcel in) {
    this.mUrl = in.readString();
    int tmpMVideoType = in.readInt();
    // -1 marks a null type; any other value indexes VideoType.values(), so the writer and the
    // reader must agree on the order of the constants.
    this.mVideoType = tmpMVideoType == -1 ? null : VideoType.values()[tmpMVideoType];
  }

  public Video(final VideoType videoType, final String url) {
    this.mUrl = url;
    this.mVideoType = videoType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getUrl() {
    return mUrl;
  }

  public VideoType getVideoType() {
    return mVideoType;
  }

  public abstract Video.Builder toBuilder();

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(this.mUrl);
    dest.writeInt(this.mVideoType == null ? -1 : this.mVideoType.ordinal());
  }

  public abstract static class Builder {
    private String mUrl;

    public abstract Video build();

    protected String getUrl() {
      return mUrl;
    }

    public Video.Builder setUrl(final String url) {
      this.mUrl = url;
      return this;
    }
  }
}
