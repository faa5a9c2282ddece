/*
 * Callback that reports a visibility change as one boolean.
 */
package ru.welsavia.channelone.tv1player.ui.listeners

interface VisibilityChangeListener {
    fun onChanged(isVisible: Boolean)
}
