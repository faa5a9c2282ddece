/*
 * Sends a pause event with the current player position and the player config.
 */
package com.eltedor.domashniy.presentation.view.player

suspend fun sendPauseDorraRaEvent(viewModel: PlayerViewModel) {
    viewModel.dorraRaEvents.sendPauseDorraRaEvent(viewModel.currentPlayerPosition.value.toLong(), viewModel.playerConfig)
}
