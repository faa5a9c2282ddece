/*
 * Implements Logger over android.util.Log. The overloads without a tag log under DEFAULT_TAG, and
 * the tagged ones turn a null message into an empty string before logging.
 */
package ru.welsavia.channelone.tv1player.util

import android.util.Log

/**
 * The SDK's logger: android.util.Log under one default tag when no tag is given.
 */
object Loggi : Logger {

    private const val DEFAULT_TAG = "ValvoroSDK"

    fun d(message: String) {
        Log.d(DEFAULT_TAG, message)
    }

    override fun d(tag: String, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    fun i(message: String) {
        Log.i(DEFAULT_TAG, message)
    }

    override fun i(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    fun w(message: String) {
        Log.w(DEFAULT_TAG, message)
    }

    override fun w(tag: String, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    fun e(message: String) {
        Log.e(DEFAULT_TAG, message)
    }

    /**
     * Uses the throwable's message as the log text, or an empty string when it has none; the stack
     * trace is still logged.
     */
    override fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message.orEmpty(), throwable)
    }

    override fun e(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message.orEmpty(), throwable)
    }
}
