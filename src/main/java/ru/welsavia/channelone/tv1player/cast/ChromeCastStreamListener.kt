/*
 * Callbacks for a cast stream starting and stopping; Empty ignores both.
 */
package ru.welsavia.channelone.tv1player.cast

interface ChromeCastStreamListener {
    fun onStreamStart()
    fun onStreamStop()

    object Empty : ChromeCastStreamListener {
        override fun onStreamStart() = Unit
        override fun onStreamStop() = Unit
    }
}
