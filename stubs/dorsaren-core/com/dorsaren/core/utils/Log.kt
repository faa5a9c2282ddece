// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.utils

object Log {
    private const val TAG = "Teleport"

    fun e(message: String) {
        android.util.Log.e(TAG, message)
    }
}

/** The message with the class of the throwable and of its cause. */
fun Throwable.detailedMessage(): String =
    "${javaClass.simpleName}: $message" + (cause?.let { " (caused by ${it.javaClass.simpleName}: ${it.message})" } ?: "")
