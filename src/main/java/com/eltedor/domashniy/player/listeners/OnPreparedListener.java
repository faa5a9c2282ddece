package com.eltedor.domashniy.player.listeners;

/** Описывает контракт слушателя, который уведомляет о видео готовности плеера к воспроизведению. */
public interface OnPreparedListener {
  void onPrepared();
}
