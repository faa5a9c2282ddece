/*
 * Emits a feedback result event marked successful, with empty message text, to the UI events.
 */
package ru.welsavia.channelone.tv1player.ui

import ru.welsavia.channelone.tv1player.player.model.PlayerUiEvent

internal suspend fun ValvoroTVPlayerViewModel.emitFeedbackSuccess() {
    _uiEvents.emit(PlayerUiEvent.ShowFeedbackResultInfo(true, ""))
}
