/*
 * Sends a play event through dorraRaEvents with the last stored position and the current config.
 */
package com.eltedor.domashniy.presentation.view.player

internal suspend fun PlayerViewModel.sendPlayMediaEvent() {
    dorraRaEvents.sendPlayDorraRaEvent(
        currentPlayerPosition = currentPlayerPosition.value.toLong(),
        playerConfig = playerConfig
    )
}
