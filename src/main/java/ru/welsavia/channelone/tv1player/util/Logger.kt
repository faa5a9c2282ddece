package ru.welsavia.channelone.tv1player.util

/**
 * Logging seam handed to the player and the panel presenter (FragmentModule passes [Loggi]).
 */
interface Logger {
    fun d(tag: String, message: String?)
    fun i(tag: String, message: String?)
    fun w(tag: String, message: String?)
    fun e(tag: String, message: String?, throwable: Throwable? = null)
    fun e(tag: String, throwable: Throwable)
}
