package com.eltedor.domashniy.player.listeners;

/** Описывает контракт слушателя, который уведомляет об окончании воспроизведения плеером видео. */
public interface OnCompletionListener {

  void onCompletion();
}
