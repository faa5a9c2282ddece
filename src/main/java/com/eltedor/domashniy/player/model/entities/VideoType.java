package com.eltedor.domashniy.player.model.entities;

/**
 * Ordinals are written into parcels by Video, so add new constants only at the end.
 */
public enum VideoType {
  /** Mp4 не защиищенный */
  MP4,
  HLS,
  /** Защищенный видео, который опперирует с портал и лицензионным серверами. */
  WV_CLASSIC,
  /** Защищенный видео, который опперирует с только лицензионным серверами. */
  WV_MODULAR,
  DASH;
}
