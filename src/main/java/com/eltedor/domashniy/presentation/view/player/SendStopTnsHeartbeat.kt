/*
 * Makes the same request as the play heartbeat, with the current position, and returns early
 * without a config or heartbeat entity.
 */
package com.eltedor.domashniy.presentation.view.player

suspend fun sendStopTnsHeartbeat(viewModel: PlayerViewModel) {
    val playerInteractor = viewModel.playerInteractor
    val heartbeatTnsEntity = viewModel.playerConfig?.heartbeatTnsEntity ?: return
    playerInteractor.sendTnsHeartbeat(heartbeatTnsEntity, viewModel.currentPlayerPosition.value.toLong())
}
