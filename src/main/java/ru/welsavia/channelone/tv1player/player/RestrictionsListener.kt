package ru.welsavia.channelone.tv1player.player

/** A blackout starts (the replacement is shown) or ends (the channel comes back). */
interface RestrictionsListener {
    fun startRestriction()
    fun startMainVideo()
}
