package ru.welsavia.channelone.tv1player.widget

/**
 * Told when the player's controls are shown and hidden, so the host can show or hide its own
 * bars with them.
 */
interface ValvoroPlayerToolbarListener {
    fun hide()
    fun show()
}
