/*
 * Reacts to refresh signals: in error state it restarts the current state's playback whatever the
 * value; otherwise true fails the state with a network exception and false does nothing.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.utils.exceptions.AppException

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshEventsCollector(
    private val stateMachine: StateMachineImpl
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        stateMachine.showLog("[RestartPlaying] -> ${stateMachine.currentState::class.java.simpleName}")
        if (stateMachine.isError) {
            stateMachine.currentState.restartPlaying()
        } else if (value) {
            stateMachine.currentState.fail(AppException.NetworkException)
        }
    }
}
