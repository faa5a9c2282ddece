package ru.welsavia.channelone.tv1player.cast

/** Whether casting can be offered now (a receiver is known and the player can hand over). */
interface ChromeCastIsAvailableListener {
    fun onChromeCastIsAvailableListener(isAvailable: Boolean)

    object Empty : ChromeCastIsAvailableListener {
        override fun onChromeCastIsAvailableListener(isAvailable: Boolean) = Unit
    }
}
