package ru.welsavia.channelone.tv1player.player

import android.view.KeyEvent

/**
 * Events of the advert being played, for the host.
 */
interface AdEventsListener {
    /** Every second of the advert, with its elapsed seconds. */
    fun heartbeat(durationSec: Int) {}

    fun onBuffering(isBuffered: Boolean) {}

    fun onKeyPressed(keyCode: Int, event: KeyEvent?) {}

    object Empty : AdEventsListener
}
