/*
 * Starts playback on the state machine's player with the stream config fixed at construction.
 */
package com.eltedor.domashniy.player

import com.eltedor.domashniy.player.data.StreamConfig

internal class PreparePlayingStreamConfigGenerated(
    private val stateMachine: StateMachineImpl,
    private val config: StreamConfig
) {
    suspend operator fun invoke() {
        stateMachine.player.play(config)
    }
}
