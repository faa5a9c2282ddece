/*
 * Waits the initial delay plus 30 seconds, then restarts playback of the state machine's current
 * state every 30 seconds until cancelled. Any other failure is logged and handed back to the state
 * machine through changeRefreshTimer(true).
 */
package com.eltedor.domashniy.player

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal class ChangeRefreshTimerJob(
    private val initialDelay: Long,
    private val stateMachine: StateMachineImpl
) {
    suspend operator fun invoke() {
        try {
            delay(initialDelay)
            // Restart playback of the current state every 30 seconds
            val refreshDelay = 30000L
            delay(refreshDelay)
            while (true) {
                stateMachine.showLog(
                    "[SSM][ChangeRefreshTimer] restart  ${stateMachine.currentState::class.java.simpleName}"
                )
                stateMachine.currentState.restartPlaying()
                delay(refreshDelay)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            stateMachine.showLog(
                "[SSM][ChangeRefreshTimer] fail ${stateMachine.currentState::class.java.simpleName}", t
            )
            stateMachine.changeRefreshTimer(true)
        }
    }
}
