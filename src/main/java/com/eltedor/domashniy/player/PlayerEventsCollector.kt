/*
 * Collects player events from a flow, logs each one with the current state's class name, and
 * forwards it to the matching handler on whichever state is current when it is emitted. Events not
 * listed here are only logged.
 */
package com.eltedor.domashniy.player

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerEventsCollector(
    private val stateMachine: StateMachineImpl
) : FlowCollector<com.eltedor.domashniy.player.data.PlayerEvent> {
    override suspend fun emit(value: com.eltedor.domashniy.player.data.PlayerEvent) {
        // Read once for the log only; each handler below reads currentState again.
        val stateName = stateMachine.currentState::class.java.simpleName
        stateMachine.showLog("[SSM][PlayerEventsFactory]: event :$value -> $stateName")
        when (value) {
            is com.eltedor.domashniy.player.data.PlayerEvent.PlayingStarted -> {
                stateMachine.currentState.playingStarted()
            }

            is com.eltedor.domashniy.player.data.PlayerEvent.PlayingFinished -> {
                stateMachine.currentState.finishVideoPlay()
            }

            is com.eltedor.domashniy.player.data.PlayerEvent.EventLengthChanged -> {
                // The duration is passed in seconds, as the event field names it.
                stateMachine.currentState.updateVideoDuration(value.durationInSeconds)
            }

            is com.eltedor.domashniy.player.data.PlayerEvent.VideoBufferFinished -> {
                stateMachine.currentState.continueWithNext()
            }

            is com.eltedor.domashniy.player.data.PlayerEvent.ErrorWrapped -> {
                stateMachine.currentState.fail(value.cause)
            }

            else -> Unit
        }
    }
}
