/*
 * Sends a heartbeat event with the current player position and the player config.
 */
package com.eltedor.domashniy.presentation.view.player

suspend fun sendDorraRaHeartbeat(viewModel: PlayerViewModel) {
    viewModel.dorraRaEvents.sendHeartbeatDorraRaEvent(viewModel.currentPlayerPosition.value.toLong(), viewModel.playerConfig)
}
