/*
 * Reports buffering both as separate start and end calls and as a flag.
 */
package ru.welsavia.channelone.tv1player.player.callbacks

interface BufferingCallback {
    fun onBufferingStart()
    fun onBufferingEnd()
    fun onBufferingChanged(bufferingChanged: Boolean)
}
