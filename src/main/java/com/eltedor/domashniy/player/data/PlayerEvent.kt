/*
 * Defines the closed set of player events; the parameterless ones are singleton data objects, and
 * the rest are data classes compared by value.
 */
package com.eltedor.domashniy.player.data

sealed class PlayerEvent {
    data class Error(val code: Int, val message: String?) : PlayerEvent()
    data class ErrorWrapped(val cause: Throwable) : PlayerEvent()
    data object PlayerStarted : PlayerEvent()
    data object AdStarted : PlayerEvent()
    data object AdFinished : PlayerEvent()
    /**
     * isSuccess defaults to true, so a length change counts as successful unless the producer
     * passes false.
     */
    data class EventLengthChanged(val durationInSeconds: Long, val isSuccess: Boolean = true) : PlayerEvent()
    data object PlayingPrepare : PlayerEvent()
    data object PlayingStarted : PlayerEvent()
    data object PlayingPaused : PlayerEvent()
    data object PlayingStopped : PlayerEvent()
    data object PlayingFinished : PlayerEvent()
    data object VideoBufferFinished : PlayerEvent()
}
