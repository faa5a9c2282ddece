package ru.welsavia.channelone.tv1player.player

/** A frame or view size in pixels. */
data class Resolution(val width: Int, val height: Int)
