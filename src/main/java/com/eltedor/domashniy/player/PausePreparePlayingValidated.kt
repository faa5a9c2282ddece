/*
 * Resumes the state machine's player each time it is invoked.
 */
package com.eltedor.domashniy.player

internal class PausePreparePlayingValidated(
    private val stateMachine: StateMachineImpl
) {
    suspend operator fun invoke() {
        stateMachine.player.resume()
    }
}
