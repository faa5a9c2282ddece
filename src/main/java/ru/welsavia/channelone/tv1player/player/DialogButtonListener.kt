package ru.welsavia.channelone.tv1player.player

/** The buttons of the player's error dialog. */
interface DialogButtonListener {
    fun onPositivePressed()
    fun onNegativePressed()
}
