/*
 * Sends the view model's current vodPrograms to the UI as an UpdatePrograms event.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent

internal suspend fun ValvoroTVPlayerViewModel.emitUpdatePrograms() {
    _uiEvents.emit(PlayerUiEvent.UpdatePrograms(vodPrograms))
}
