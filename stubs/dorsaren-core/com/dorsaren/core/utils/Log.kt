// Stand-in for the p2p engine com.dorsaren.core (absent from the tree): only what the SDK calls.
package com.dorsaren.core.utils

object Log {
    private const val TAG = "Teleport"

    fun e(message: String) {
        android.util.Log.e(TAG, message)
    }

    fun d(message: String) {
        android.util.Log.d(TAG, message)
    }

    /** "Class.method" of the code that created [throwable] (pass a new Throwable() to name the caller). */
    fun getName(throwable: Throwable): String =
        throwable.stackTrace.firstOrNull()?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" }.orEmpty()
}

/** The message with the class of the throwable and of its cause. */
fun Throwable.detailedMessage(): String =
    "${javaClass.simpleName}: $message" + (cause?.let { " (caused by ${it.javaClass.simpleName}: ${it.message})" } ?: "")
