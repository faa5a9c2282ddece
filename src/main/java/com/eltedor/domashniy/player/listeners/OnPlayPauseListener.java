package com.eltedor.domashniy.player.listeners;

/** Описывает контракт слушателя, который уведомляет о состояниях play/pause плеера. */
public interface OnPlayPauseListener {
  void onPause();

  void onPlay();
}
