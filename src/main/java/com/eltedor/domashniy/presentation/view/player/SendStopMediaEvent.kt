/*
 * Sends a stop event through dorraRaEvents with the last stored position and the current config.
 */
package com.eltedor.domashniy.presentation.view.player

internal suspend fun PlayerViewModel.sendStopMediaEvent() {
    dorraRaEvents.sendStopDorraRaEvent(
        currentPlayerPosition = currentPlayerPosition.value.toLong(),
        playerConfig = playerConfig
    )
}
