/*
 * Receives only the start and the end of a buffering period.
 */
package ru.welsavia.channelone.tv1player.player.listeners

interface OnBufferingPlayerListener {
    fun bufferingStart()
    fun bufferingEnd()
}
