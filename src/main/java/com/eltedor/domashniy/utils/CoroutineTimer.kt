/*
 * Repeats onTick on the owner's lifecycle scope, waiting delayValue milliseconds before each call,
 * until paused, stopped or the scope is cancelled. pause keeps the tick count, stop resets it, and
 * restart begins again from zero.
 */
package com.eltedor.domashniy.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CoroutineTimer(
    private val delayValue: Long,
    private val lifecycleOwner: LifecycleOwner,
    private val onTick: (tick: Int) -> Unit,
) {
    private var job: Job? = null
    private var tick: Int = 0
    val isRunning: Boolean get() = job?.isActive == true

    @Synchronized
    fun start() {
        if (job?.isActive == true) return
        job = lifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(delayValue)
                // The first call gets 0, after one full delay.
                onTick(tick++)
            }
        }
    }

    @Synchronized
    fun pause() {
        job?.cancel()
        job = null
    }

    @Synchronized
    fun stop() {
        pause()
        tick = 0
    }

    @Synchronized
    fun restart() {
        stop()
        start()
    }
}
