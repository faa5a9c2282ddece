package com.eltedor.domashniy.player.listeners;

/** Описывает контракт слушателя ошибок возникающих при воспроизведении видео. */
public interface OnErrorListener {
  void onError(final String msg, final Throwable t);
}
