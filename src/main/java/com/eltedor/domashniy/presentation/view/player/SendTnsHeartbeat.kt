/*
 * Sends a TNS heartbeat at the last stored position, and does nothing when the config or its
 * heartbeat entity is null.
 */
package com.eltedor.domashniy.presentation.view.player

internal suspend fun PlayerViewModel.sendTnsHeartbeat() {
    playerConfig?.heartbeatTnsEntity?.also { heartbeatTns ->
        playerInteractor.sendTnsHeartbeat(
            heartbeatTnsEntity = heartbeatTns,
            position = currentPlayerPosition.value.toLong()
        )
    }
}
