package com.eltedor.domashniy.presentation.view.player

internal suspend fun PlayerViewModel.sendPlayMediaEvent() {
    // The position is read when this runs, not when the event arrived.
    dorraRaEvents.sendPlayDorraRaEvent(
        position = currentPlayerPosition.value.toLong(),
        playerConfig = playerConfig
    )
}
