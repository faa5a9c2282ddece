/*
 * Runs the optional suspend callback; with null it does nothing.
 */
package com.eltedor.domashniy.player

internal class OnReadyForPlayerEventsInvoker(private val onReadyForPlayerEvents: (suspend () -> Unit)?) {
    suspend operator fun invoke() {
        onReadyForPlayerEvents?.invoke()
    }
}
