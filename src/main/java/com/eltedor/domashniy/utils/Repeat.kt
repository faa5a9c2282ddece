/*
 * Runs an action on a fixed-period timer and returns the Timer so it can be cancelled.
 */
package com.eltedor.domashniy.utils

import java.util.TimerTask
import kotlin.concurrent.timer

fun repeat(
    period: Long,
    initialDelay: Long = 0,
    action: TimerTask.() -> Unit,
) = timer(initialDelay = initialDelay, period = period) {
    action()
}
