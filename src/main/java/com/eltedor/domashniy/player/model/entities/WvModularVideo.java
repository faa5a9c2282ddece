/*
 * Widevine modular video: a URL plus a licence server, with its type set to WV_MODULAR. It parcels
 * the base fields first and then the licence server, and the Parcel constructor reads them back in
 * that order. toBuilder copies both values into a Builder whose build passes them to the public
 * constructor.
 */
package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

public class WvModularVideo extends Video {

  public static final Creator<WvModularVideo> CREATOR =
      new Creator<WvModularVideo>() {
        @Override
        public WvModularVideo createFromParcel(final Parcel in) {
          return new WvModularVideo(in);
        }

        @Override
        public WvModularVideo[] newArray(final int size) {
          return new WvModularVideo[size];
        }
      };

  private final String mLicenceServer;

  protected WvModularVideo(final Parcel in) {
    super(in);
    // Must come after super(in), because the base has already read the URL and type that
    // writeToParcel put first.
    this.mLicenceServer = in.readString();
  }

  /** @param url - ссылка на видео {@link WvModularVideo#getUrl()}. */
  public WvModularVideo(final String url, final String licenceServer) {
    super(VideoType.WV_MODULAR, url);
    this.mLicenceServer = licenceServer;
  }

  public String getLicenceServer() {
    return mLicenceServer;
  }

  @Override
  public Builder toBuilder() {
    return new Builder().setUrl(getUrl()).setLicenceServer(this.mLicenceServer);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base fields so that the Parcel constructor reads it last.
    dest.writeString(this.mLicenceServer);
  }

  public static class Builder extends Video.Builder {
    private String mLicenceServer;

    @Override
    public WvModularVideo build() {
      // If setLicenceServer was never called, the licence server passed here is null.
      return new WvModularVideo(getUrl(), mLicenceServer);
    }

    /**
     * Устанавливает сервер лицензирования.
     *
     * @param licenceServerKey - сервер.
     * @return {@link WvModularVideo.Builder}.
     */
    public Builder setLicenceServer(String licenceServerKey) {
      this.mLicenceServer = licenceServerKey;
      return this;
    }

    @Override
    public Builder setUrl(String url) {
      super.setUrl(url);
      return this;
    }
  }
}
