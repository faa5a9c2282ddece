package ru.welsavia.channelone.tv1player.player

import ru.welsavia.channelone.tv1player.ui.VideoPlayer

/** The player state, for deciding whether casting is possible. */
interface OnChromeCastStateChangedListener {
    fun onStateChanged(state: VideoPlayer.State)
}

/** The default: nobody listens. */
class ChromeCastStateListener : OnChromeCastStateChangedListener {
    override fun onStateChanged(state: VideoPlayer.State) = Unit
}

/** A cast session connected (true) or ended (false). */
interface ChromeCastStateChangedListener {
    fun onCastStateChanged(isConnect: Boolean)
}
