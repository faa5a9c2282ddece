/*
 * Holds listeners through weak references and runs a given block on each one still alive, so
 * registering does not keep a listener from being collected.
 */
package com.eltedor.domashniy.kotlinutils.delegates

import com.eltedor.domashniy.kotlinutils.types.weak
import java.lang.ref.WeakReference

class MulticastDelegate<T> {
    private var weakDelegates = emptyList<WeakReference<T>>()

    val size: Int
        get() = weakDelegates.size

    fun addDelegate(delegate: T) {
        // Duplicates are found by identity, so adding the same object twice keeps a single entry.
        if (weakDelegates.firstOrNull { it.get() === delegate } != null) return
        weakDelegates = weakDelegates + delegate.weak()
    }

    fun removeDelegate(delegate: T) {
        weakDelegates = weakDelegates.filter { it.get() != delegate }
    }

    fun removeAllDelegates() {
        weakDelegates = emptyList()
    }

    operator fun invoke(invocation: T.() -> Unit) {
        // Drop references whose targets were collected before notifying the rest
        weakDelegates = weakDelegates.filter { it.get() != null }
        // Listeners are called in the order they were added.
        weakDelegates.forEach { it.get()?.apply { invocation() } }
    }
}
