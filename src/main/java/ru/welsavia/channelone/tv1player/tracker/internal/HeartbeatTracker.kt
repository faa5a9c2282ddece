/*
 * Runs two independent repeating coroutines on one IO scope, one for the regular heartbeat and one
 * for the TNS heartbeat. A start is ignored while its job is still active, and a stop cancels and
 * forgets the job. The first send comes one interval after a start, not at once. After release
 * cancels the scope, later starts and single sends launch coroutines that never run.
 */
package ru.welsavia.channelone.tv1player.tracker.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Sends the heartbeat and the TNS heartbeat every [intervalMs] while each is started.
 */
internal class HeartbeatTracker(
    private val tracker: ValvoroStatisticTracker?,
    private val intervalMs: Long = HEARTBEAT_INTERVAL_MS,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var heartbeatJob: Job? = null
    private var heartbeatTnsJob: Job? = null

    @Synchronized
    fun startHeartbeat() {
        if (heartbeatJob?.isActive == true) return
        heartbeatJob = repeat { tracker?.heartbeat() }
    }

    @Synchronized
    fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    @Synchronized
    fun startHeartbeatTns() {
        if (heartbeatTnsJob?.isActive == true) return
        heartbeatTnsJob = repeat { tracker?.heartbeatTns() }
    }

    @Synchronized
    fun stopHeartbeatTns() {
        heartbeatTnsJob?.cancel()
        heartbeatTnsJob = null
    }

    /**
     * Sends one TNS heartbeat right away, apart from the repeating job and without the lock.
     */
    fun sendSingleHeartbeatTns() {
        scope.launch { tracker?.heartbeatTns() }
    }

    fun release() {
        scope.cancel()
    }

    /**
     * Delay comes before send, so a stop within the first interval sends nothing; delay also ends
     * the loop promptly on cancel.
     */
    private fun repeat(send: () -> Unit): Job = scope.launch {
        while (isActive) {
            delay(intervalMs)
            send()
        }
    }

    private companion object {
        /**
         * Default interval of 30 seconds, used when the constructor gets none.
         */
        const val HEARTBEAT_INTERVAL_MS = 30_000L
    }
}
