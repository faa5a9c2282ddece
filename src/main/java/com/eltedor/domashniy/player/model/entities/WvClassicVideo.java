package com.eltedor.domashniy.player.model.entities;

import android.os.Parcel;

/** Описывает видео с активной защитой Widevine, который опперирует с портал и лицензионным серверами. */
public final class WvClassicVideo extends Video {

  /**
   * Required by Parcelable; restores URL and type first, then portal and server.
   */
  public static final Creator<WvClassicVideo> CREATOR =
      new Creator<WvClassicVideo>() {
        @Override
        public WvClassicVideo createFromParcel(final Parcel in) {
          return new WvClassicVideo(in);
        }

        @Override
        public WvClassicVideo[] newArray(final int size) {
          return new WvClassicVideo[size];
        }
      };

  private final String mWvPortal;
  private final String mWvServer;

  protected WvClassicVideo(final Parcel in) {
    super(in);
    // Read after Video's fields, portal before server, matching writeToParcel.
    this.mWvPortal = in.readString();
    this.mWvServer = in.readString();
  }

  /** @param url - ссылка на видео {@link WvClassicVideo#getUrl()}. */
  public WvClassicVideo(final String url, final String wvServer, final String wvPortal) {
    super(VideoType.WV_CLASSIC, url);
    this.mWvServer = wvServer;
    this.mWvPortal = wvPortal;
  }

  /** @return портал, который проверяет данный Widevine видеопоток. */
  public String getWvPortal() {
    return mWvPortal;
  }

  /** @return сервер, с которого плеер берет лицензию для данного Widevine видеопотока. */
  public String getWvServer() {
    return mWvServer;
  }

  @Override
  public Builder toBuilder() {
    // Copies all three fields, so building the result gives a video with the same values.
    return new Builder().setUrl(getUrl()).setWvPortal(this.mWvPortal).setWvServer(this.mWvServer);
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    super.writeToParcel(dest, flags);
    // Written after Video's fields, portal then server, the order the Parcel constructor reads
    // them.
    dest.writeString(this.mWvPortal);
    dest.writeString(this.mWvServer);
  }

  public static final class Builder extends Video.Builder {
    private String mWvPortal;
    private String mWvServer;

    @Override
    public WvClassicVideo build() {
      // The constructor takes the server before the portal, unlike the field order used in the
      // parcel.
      return new WvClassicVideo(getUrl(), mWvServer, mWvPortal);
    }

    @Override
    public Builder setUrl(final String url) {
      super.setUrl(url);
      return this;
    }

    /**
     * Устанавливает портал, который проверяет данный Widevine видеопоток.
     *
     * @param wvPortalKey - портал.
     * @return {@link WvClassicVideo.Builder}
     */
    public Builder setWvPortal(final String wvPortalKey) {
      this.mWvPortal = wvPortalKey;
      return this;
    }

    /**
     * Устанавливает сервер, с которого плеер берет лицензию для данного Widevine видеопотока.
     *
     * @param wvServerKey - сервер.
     * @return {@link WvClassicVideo.Builder}
     */
    public Builder setWvServer(final String wvServerKey) {
      this.mWvServer = wvServerKey;
      return this;
    }
  }
}
